package org.cytato.common.core.state;

/** Stand-in for the hosting container's base of WS-Resources. */
public class CYTATOWSResource {

	private final GCUBEWSResourceKey key;

	public CYTATOWSResource(String key) {
		this.key = new GCUBEWSResourceKey(key);
	}

	public GCUBEWSResourceKey getID() {
		return key;
	}
}
