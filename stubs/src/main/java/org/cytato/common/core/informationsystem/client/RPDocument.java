package org.cytato.common.core.informationsystem.client;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.resources.CYTATOResource;

/** Stand-in for the information system's published properties of a WS-Resource. */
public class RPDocument extends CYTATOResource {

	private final String sourceKey;
	private final String serviceName;
	private final EndpointReferenceType endpoint;

	public RPDocument(String sourceKey, String serviceName, EndpointReferenceType endpoint) {
		this.sourceKey = sourceKey;
		this.serviceName = serviceName;
		this.endpoint = endpoint;
	}

	public EndpointReferenceType getEndpoint() {
		return endpoint;
	}

	@Override
	public String toXML() {
		return "<Entry>" + element("SourceKey", sourceKey) + "<Document><Data>" + element("ServiceName", serviceName)
				+ "</Data></Document></Entry>";
	}
}
