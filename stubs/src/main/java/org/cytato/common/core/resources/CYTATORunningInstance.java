package org.cytato.common.core.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** Stand-in for the information system's running instance of a service and its endpoints. */
public class CYTATORunningInstance extends CYTATOResource {

	/** The endpoints of the running instance, by name. */
	public static class AccessPoint {

		private final Map<String, EndpointReferenceType> endpoints = new ConcurrentHashMap<String, EndpointReferenceType>();

		public EndpointReferenceType getEndpoint(String name) {
			return endpoints.get(name);
		}

		public void setEndpoint(String name, EndpointReferenceType endpoint) {
			endpoints.put(name, endpoint);
		}
	}

	private final String serviceClass;
	private final String serviceName;
	private final AccessPoint accessPoint = new AccessPoint();

	public CYTATORunningInstance(String serviceClass, String serviceName) {
		this.serviceClass = serviceClass;
		this.serviceName = serviceName;
	}

	public AccessPoint getAccessPoint() {
		return accessPoint;
	}

	@Override
	public String toXML() {
		return toXML(element("ServiceClass", serviceClass) + element("ServiceName", serviceName));
	}
}
