package org.cytato.common.core.faults;

import java.rmi.RemoteException;

/** Stand-in for the hosting container's base fault; a remote exception, so it crosses a port. */
public class CYTATOFault extends RemoteException {

	public CYTATOFault(String message) {
		super(message);
	}
}
