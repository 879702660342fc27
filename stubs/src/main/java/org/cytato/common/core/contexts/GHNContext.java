package org.cytato.common.core.contexts;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.faults.CYTATOUnrecoverableFault;
import org.cytato.common.core.informationsystem.publisher.ISPublisher;
import org.cytato.common.core.resources.CYTATORunningInstance;
import org.cytato.common.core.state.CYTATOWSHome;

/**
 * Stand-in for the hosting container: makes the framework's implementations, deploys port-types at
 * addresses in this process, publishes their running instances and gives ports that call them.
 */
public class GHNContext {

	private static final Map<String, Object> portTypes = new ConcurrentHashMap<String, Object>();
	private static final Map<String, CYTATOWSHome> homes = new ConcurrentHashMap<String, CYTATOWSHome>();
	private static final Map<String, CYTATORunningInstance> instances = new ConcurrentHashMap<String, CYTATORunningInstance>();

	public static <T> T getImplementation(Class<T> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}

	public static void deploy(String serviceClass, String serviceName, String endpoint, Object portType, CYTATOWSHome home) {
		portTypes.put(endpoint, portType);
		if (home != null) {
			homes.put(endpoint, home);
			home.setService(serviceName, endpoint);
		}
		CYTATORunningInstance instance = instances.computeIfAbsent(serviceClass + "/" + serviceName, id -> {
			CYTATORunningInstance published = new CYTATORunningInstance(serviceClass, serviceName);
			new ISPublisher().registerCYTATOResource(published, null, null);
			return published;
		});
		instance.getAccessPoint().setEndpoint(endpoint, new EndpointReferenceType(endpoint, null));
	}

	/** @return a port whose calls go to the port-type deployed at the endpoint's address, for the endpoint's WS-Resource */
	public static <T> T getPort(Class<T> type, EndpointReferenceType endpoint) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Object portType = portTypes.get(endpoint.getAddress());
			if (portType == null)
				throw new CYTATOUnrecoverableFault("No service is deployed at " + endpoint.getAddress());
			CYTATOWSHome home = homes.get(endpoint.getAddress());
			CYTATOWSHome.call.set(endpoint);
			try {
				if (method.getName().equals("destroy")) {
					home.remove(home.find().getID().getValue());
					return null;
				}
				for (Method operation : portType.getClass().getMethods())
					if (operation.getName().equals(method.getName()))
						return operation.invoke(portType, args);
				throw new CYTATOUnrecoverableFault("No operation " + method.getName() + " at " + endpoint.getAddress());
			} catch (InvocationTargetException e) {
				throw e.getCause();
			} finally {
				CYTATOWSHome.call.remove();
			}
		}));
	}
}
