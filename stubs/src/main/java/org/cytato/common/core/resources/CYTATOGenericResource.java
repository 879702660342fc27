package org.cytato.common.core.resources;

/** Stand-in for the information system's generic resource: a named body of text. */
public class CYTATOGenericResource extends CYTATOResource {

	private String name;
	private String description;
	private String secondaryType;
	private String body;

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSecondaryType(String secondaryType) {
		this.secondaryType = secondaryType;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toXML() {
		return toXML(element("SecondaryType", secondaryType) + element("Name", name)
				+ element("Description", description) + element("Body", body));
	}
}
