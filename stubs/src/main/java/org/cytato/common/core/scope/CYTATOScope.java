package org.cytato.common.core.scope;

/** Stand-in for the hosting container's scope: a path such as /cytato. */
public class CYTATOScope {

	private final String scope;

	public CYTATOScope(String scope) {
		this.scope = scope;
	}

	/** @return the last segment of the scope */
	public String getName() {
		return scope.substring(scope.lastIndexOf('/') + 1);
	}
}
