package org.cytato.common.core.state;

/** Stand-in for the hosting container's key of a WS-Resource. */
public class GCUBEWSResourceKey {

	private final String value;

	public GCUBEWSResourceKey(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
