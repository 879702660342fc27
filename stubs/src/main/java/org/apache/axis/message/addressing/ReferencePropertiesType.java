package org.apache.axis.message.addressing;

import org.apache.axis.message.MessageElement;

/** Stand-in for the WS-Addressing library's reference properties of an endpoint reference. */
public class ReferencePropertiesType {

	private final MessageElement[] any;

	public ReferencePropertiesType(MessageElement... any) {
		this.any = any;
	}

	public MessageElement[] get_any() {
		return any;
	}
}
