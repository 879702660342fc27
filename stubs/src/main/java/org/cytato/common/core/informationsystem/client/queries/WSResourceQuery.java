package org.cytato.common.core.informationsystem.client.queries;

import org.cytato.common.core.informationsystem.client.ISQuery;
import org.cytato.common.core.informationsystem.client.RPDocument;

/** Stand-in for the information system's query on published WS-Resources. */
public class WSResourceQuery extends ISQuery<RPDocument> {

	public WSResourceQuery() {
		super(RPDocument.class, "/Entry/Document");
	}
}
