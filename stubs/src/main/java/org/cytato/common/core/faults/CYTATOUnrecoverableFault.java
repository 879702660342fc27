package org.cytato.common.core.faults;

/** Stand-in for the hosting container's fault of that name. */
public class CYTATOUnrecoverableFault extends CYTATOFault {

	public CYTATOUnrecoverableFault(String message) {
		super(message);
	}
}
