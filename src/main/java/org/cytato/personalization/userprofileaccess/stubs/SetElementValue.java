package org.cytato.personalization.userprofileaccess.stubs;

/** The parameters of setElementValue: the XPath of an element and its new value. */
public class SetElementValue {

	private final String elementName;
	private final String value;

	public SetElementValue(String elementName, String value) {
		this.elementName = elementName;
		this.value = value;
	}

	public String getElementName() {
		return elementName;
	}

	public String getValue() {
		return value;
	}
}
