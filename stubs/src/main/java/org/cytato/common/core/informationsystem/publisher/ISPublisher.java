package org.cytato.common.core.informationsystem.publisher;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.cytato.common.core.contexts.CYTATOServiceContext;
import org.cytato.common.core.resources.CYTATOResource;
import org.cytato.common.core.scope.CYTATOScope;

/** Stand-in for the information system's publisher: keeps the published resources in memory, by ID. */
public class ISPublisher {

	/** The published resources, which ISClient reads. */
	public static final Map<String, CYTATOResource> registry = new ConcurrentHashMap<String, CYTATOResource>();

	public void registerCYTATOResource(CYTATOResource resource, CYTATOScope scope, CYTATOServiceContext context) {
		if (resource.getID() == null || resource.getID().isEmpty())
			resource.setID(UUID.randomUUID().toString());
		registry.put(resource.getID(), resource);
	}

	public void updateCYTATOResource(CYTATOResource resource, CYTATOScope scope, CYTATOServiceContext context) {
		registry.put(resource.getID(), resource);
	}

	public void removeCYTATOResource(String id) {
		registry.remove(id);
	}
}
