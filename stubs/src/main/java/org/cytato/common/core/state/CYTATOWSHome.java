package org.cytato.common.core.state;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.cytato.common.core.informationsystem.client.RPDocument;
import org.cytato.common.core.informationsystem.publisher.ISPublisher;
import org.globus.wsrf.ResourceException;

/**
 * Stand-in for the hosting container's home of WS-Resources: keeps them by key, publishes each in the IS
 * and finds the one named by the endpoint of the call being served.
 */
public class CYTATOWSHome {

	/** The endpoint of the call being served, set by the container. */
	public static final ThreadLocal<EndpointReferenceType> call = new ThreadLocal<EndpointReferenceType>();

	private static final QName resourceKey = new QName("http://cytato.org/namespaces", "ResourceKey");

	private final Map<String, CYTATOWSResource> resources = new ConcurrentHashMap<String, CYTATOWSResource>();
	private String serviceName;
	private String address;

	/** Called by the container when it deploys the service of this home. */
	public void setService(String serviceName, String address) {
		this.serviceName = serviceName;
		this.address = address;
	}

	public EndpointReferenceType getEndpoint(String key) {
		return new EndpointReferenceType(address, new ReferencePropertiesType(new MessageElement(resourceKey, key)));
	}

	public EndpointReferenceType add(CYTATOWSResource resource) {
		String key = resource.getID().getValue();
		EndpointReferenceType endpoint = getEndpoint(key);
		resources.put(key, resource);
		RPDocument document = new RPDocument(key, serviceName, endpoint);
		document.setID(key);
		new ISPublisher().registerCYTATOResource(document, null, null);
		return endpoint;
	}

	public CYTATOWSResource find() throws ResourceException {
		EndpointReferenceType endpoint = call.get();
		CYTATOWSResource resource = endpoint == null ? null : resources.get(endpoint.getProperties().get_any()[0].getValue());
		if (resource == null)
			throw new ResourceException("No WS-Resource for the endpoint " + endpoint);
		return resource;
	}

	public void remove(String key) {
		resources.remove(key);
		new ISPublisher().removeCYTATOResource(key);
	}
}
