package org.globus.wsrf;

/** Stand-in for the WSRF library's exception: no WS-Resource answers the call. */
public class ResourceException extends Exception {

	public ResourceException(String message) {
		super(message);
	}
}
