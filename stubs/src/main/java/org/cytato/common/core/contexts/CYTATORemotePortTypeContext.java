package org.cytato.common.core.contexts;

import org.cytato.common.core.scope.CYTATOScope;

/** Stand-in for the hosting container's remote port-type context: in one process the port needs no proxy. */
public class CYTATORemotePortTypeContext {

	public static Object getProxy(Object port, CYTATOScope scope, CYTATOServiceContext context) {
		return port;
	}
}
