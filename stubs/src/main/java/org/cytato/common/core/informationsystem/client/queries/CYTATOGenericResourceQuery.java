package org.cytato.common.core.informationsystem.client.queries;

import org.cytato.common.core.informationsystem.client.ISQuery;
import org.cytato.common.core.resources.CYTATOGenericResource;

/** Stand-in for the information system's query on generic resources. */
public class CYTATOGenericResourceQuery extends ISQuery<CYTATOGenericResource> {

	public CYTATOGenericResourceQuery() {
		super(CYTATOGenericResource.class, "/Resource");
	}
}
