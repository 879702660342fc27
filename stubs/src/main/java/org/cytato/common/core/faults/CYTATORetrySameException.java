package org.cytato.common.core.faults;

/** Stand-in for the hosting container's exception of that name. */
public class CYTATORetrySameException extends Exception {

	public CYTATORetrySameException(String message) {
		super(message);
	}
}
