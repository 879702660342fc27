package org.cytato.common.core.informationsystem.client;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.QName;
import net.sf.saxon.s9api.XPathCompiler;
import net.sf.saxon.s9api.XPathSelector;
import net.sf.saxon.s9api.XdmAtomicValue;
import net.sf.saxon.s9api.XdmNode;

import org.cytato.common.core.informationsystem.publisher.ISPublisher;
import org.cytato.common.core.resources.CYTATOResource;
import org.cytato.common.core.scope.CYTATOScope;

/** Stand-in for the information system's client: evaluates a query's conditions on each published resource. */
public class ISClient {

	private static final Processor processor = new Processor(false);

	public <Q extends ISQuery<?>> Q getQuery(Class<Q> type) throws Exception {
		return type.getDeclaredConstructor().newInstance();
	}

	/**
	 * The scope argument is ignored in this stub, so every published resource is searched whatever
	 * scope is passed, including null.
	 */
	public <T> List<T> execute(ISQuery<T> query, CYTATOScope scope) throws Exception {
		XPathCompiler compiler = processor.newXPathCompiler();
		compiler.declareVariable(new QName("result"));
		for (int i = 0; i < query.values.size(); i++)
			compiler.declareVariable(new QName("value" + i));
		String conditions = query.conditions.isEmpty() ? "true()" : "(" + String.join(") and (", query.conditions) + ")";
		XPathSelector selector = compiler.compile(conditions).load();
		for (int i = 0; i < query.values.size(); i++)
			selector.setVariable(new QName("value" + i), new XdmAtomicValue(query.values.get(i)));

		List<T> result = new ArrayList<T>();
		for (CYTATOResource resource : ISPublisher.registry.values()) {
			if (!query.type.isInstance(resource))
				continue;
			XdmNode document = processor.newDocumentBuilder().build(new StreamSource(new StringReader(resource.toXML())));
			selector.setVariable(new QName("result"), processor.newXPathCompiler().evaluate(query.root, document));
			if (selector.effectiveBooleanValue())
				result.add(query.type.cast(resource));
		}
		return result;
	}
}
