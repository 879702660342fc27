package org.cytato.common.core.informationsystem.client;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the information system's query: XPath conditions on the published resources of one type,
 * with $result bound to the node at the query's root and each atomic value bound as a variable.
 */
public abstract class ISQuery<T> {

	final Class<T> type;
	final String root;
	final List<String> conditions = new ArrayList<String>();
	final List<String> values = new ArrayList<String>();

	protected ISQuery(Class<T> type, String root) {
		this.type = type;
		this.root = root;
	}

	public void addAtomicConditions(AtomicCondition... atomicConditions) {
		for (AtomicCondition condition : atomicConditions) {
			conditions.add("$result" + condition.path + " = $value" + values.size());
			values.add(condition.value);
		}
	}

	public void addGenericCondition(String condition) {
		conditions.add(condition);
	}
}
