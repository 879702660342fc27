package org.cytato.common.core.porttypes;

import org.cytato.common.core.contexts.CYTATOServiceContext;

/** Stand-in for the hosting container's base of port-types. */
public abstract class CYTATOPortType {

	protected abstract CYTATOServiceContext getServiceContext();
}
