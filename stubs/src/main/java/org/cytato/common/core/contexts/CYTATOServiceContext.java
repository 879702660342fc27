package org.cytato.common.core.contexts;

import org.cytato.common.core.scope.CYTATOScope;

/** Stand-in for the hosting container's service context; the scope is the system property cytato.scope. */
public abstract class CYTATOServiceContext {

	public abstract String getJNDIName();

	public CYTATOScope getScope() {
		return new CYTATOScope(System.getProperty("cytato.scope", "/cytato"));
	}
}
