package org.cytato.common.core.faults;

/** Stand-in for the hosting container's fault of that name. */
public class CYTATORetrySameFault extends CYTATOFault {

	public CYTATORetrySameFault(String message) {
		super(message);
	}
}
