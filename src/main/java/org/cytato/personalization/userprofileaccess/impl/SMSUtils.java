package org.cytato.personalization.userprofileaccess.impl;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.IOUtils;
import org.cytato.contentmanagement.blobstorage.service.IClient;
import org.cytato.contentmanager.storageclient.wrapper.AccessType;
import org.cytato.contentmanager.storageclient.wrapper.StorageClient;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads and writes the users' profile documents on the storage server, and turns them into and from DOM trees.
 */
public class SMSUtils {

	/** The user profiles directory used on the storage server. */
	private static final String directory = "/userprofiles/";

	/**
	 * A new client is built on each call. Its service class and name match those used by
	 * ProfileAdministrationService, so both read the same /userprofiles/ documents.
	 */
	private static IClient getClient() {
		return new StorageClient("Personalisation", "UserProfileAccess", "UserProfileAccess", AccessType.SHARED).getClient();
	}

	/**
	 * @param name the document name
	 * @return the content of the stored document
	 */
	public static String getDocument(String name) throws Exception {
		// Name "u1_s" reads "/userprofiles/u1_s.xml". The stream is closed even when reading
		// fails.
		try (InputStream in = getClient().get().RFileAsInputStream(directory + name + ".xml")) {
			return IOUtils.toString(in, "UTF-8");
		}
	}

	/**
	 * Stores the content as the document with the given name, creating or replacing it.
	 */
	public static void updateDocument(String name, String content) {
		// A put to an existing path replaces the whole document.
		getClient().put().RFile(directory + name + ".xml", content);
	}

	/**
	 * @return the node and its descendants as XML, without an XML declaration
	 */
	public static String createStringFromDomTree(Node node) throws Exception {
		Transformer transformer = TransformerFactory.newInstance().newTransformer();
		// The declaration is omitted so each serialized node is a plain fragment that can be
		// joined with others or stored as it is.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter writer = new StringWriter();
		transformer.transform(new DOMSource(node), new StreamResult(writer));
		return writer.toString();
	}

	/**
	 * @return the DOM tree of the given XML
	 */
	public static Document parseXMLFileToDOM(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With external entities switched off, the stored XML never pulls in outside content while
		// parsing.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
	}
}
