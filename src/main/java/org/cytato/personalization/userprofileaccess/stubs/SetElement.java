package org.cytato.personalization.userprofileaccess.stubs;

/** The parameters of setElement: the XPath of the parent, and the name and value of the new element. */
public class SetElement {

	private final String path;
	private final String elementName;
	private final String value;

	public SetElement(String path, String elementName, String value) {
		this.path = path;
		this.elementName = elementName;
		this.value = value;
	}

	public String getPath() {
		return path;
	}

	public String getElementName() {
		return elementName;
	}

	public String getValue() {
		return value;
	}
}
