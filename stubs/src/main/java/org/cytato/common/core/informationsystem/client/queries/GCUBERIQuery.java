package org.cytato.common.core.informationsystem.client.queries;

import org.cytato.common.core.informationsystem.client.ISQuery;
import org.cytato.common.core.resources.CYTATORunningInstance;

/** Stand-in for the information system's query on running instances. */
public class GCUBERIQuery extends ISQuery<CYTATORunningInstance> {

	public GCUBERIQuery() {
		super(CYTATORunningInstance.class, "/Resource");
	}
}
