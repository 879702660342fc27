package org.cytato.common.core.informationsystem.client;

/** Stand-in for the information system's condition: the value at a path equals the given value. */
public class AtomicCondition {

	final String path;
	final String value;

	public AtomicCondition(String path, String value) {
		this.path = path;
		this.value = value;
	}
}
