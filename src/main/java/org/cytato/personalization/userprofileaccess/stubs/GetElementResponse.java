package org.cytato.personalization.userprofileaccess.stubs;

/** The response of getElement: each matched node as XML. */
public class GetElementResponse {

	private String[] elNodes;

	public String[] getElNodes() {
		return elNodes;
	}

	public void setElNodes(String[] elNodes) {
		this.elNodes = elNodes;
	}
}
