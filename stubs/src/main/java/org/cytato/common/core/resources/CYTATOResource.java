package org.cytato.common.core.resources;

/** Stand-in for the information system's resource: an ID and a profile, as the XML that queries read. */
public abstract class CYTATOResource {

	private String id;

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	/** @return the resource as the XML that the IS queries are evaluated on */
	public abstract String toXML();

	protected String toXML(String profile) {
		return "<Resource>" + element("ID", id) + "<Profile>" + profile + "</Profile></Resource>";
	}

	protected static String element(String name, String value) {
		String text = value == null ? "" : value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + text + "</" + name + ">";
	}
}
