package org.apache.axis.message.addressing;

import org.apache.axis.message.MessageElement;

/** Stand-in for the WS-Addressing library's endpoint reference: an address and its reference properties. */
public class EndpointReferenceType {

	private final String address;
	private final ReferencePropertiesType properties;

	public EndpointReferenceType(String address, ReferencePropertiesType properties) {
		this.address = address;
		this.properties = properties;
	}

	/**
	 * A String here; the library's getAddress returns an Address object.
	 */
	public String getAddress() {
		return address;
	}

	public ReferencePropertiesType getProperties() {
		return properties;
	}

	@Override
	public String toString() {
		String text = address;
		if (properties != null)
			for (MessageElement element : properties.get_any())
				text += " " + element.getName() + "=" + element.getValue();
		return text;
	}
}
