/*
 * Serves one user's XML profile document. Each operation resolves the WS-Resource bound to the
 * current call and uses its ID value as the name of the stored document, which it reads and writes
 * through SMSUtils. Read operations fetch the profile text, parse it into a DOM and evaluate a
 * caller-supplied XPath expression against it. Write operations fetch the text, change the DOM,
 * serialize the whole tree and store it back under the same name. Parse, lookup and store failures
 * are reported as CYTATOUnrecoverableFault, except where a retry fault is raised as noted below.
 */
package org.cytato.personalization.userprofileaccess.impl;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATORetrySameFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableFault;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.types.VOID;
import org.cytato.common.core.utils.logging.CYTATOLog;
import org.cytato.personalization.userprofileaccess.stubs.GetElementResponse;
import org.cytato.personalization.userprofileaccess.stubs.SetElement;
import org.cytato.personalization.userprofileaccess.stubs.SetElementValue;
import org.globus.wsrf.ResourceException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class UserProfileAccessService {

	static CYTATOLog logger = new CYTATOLog(UserProfileAccessService.class);
	/**
	 * Shared by all instances and reassigned by every constructor call.
	 */
	static ISClient client = null;

	/**
	 * Looks up the resource for the current request through the port type's home.
	 * ResourceException reaches callers, which wrap it in a fault.
	 */
	private UserProfileAccessResource getResource() throws ResourceException {

		return (UserProfileAccessResource) StatefulContext.getPortTypeContext().getWSHome().find();
	}

	public UserProfileAccessService() throws CYTATOFault {

		try {
			client = GHNContext.getImplementation(ISClient.class);
		} catch (Exception e) {
			// A missing IS client implementation is reported as retryable, not unrecoverable.
			throw new CYTATORetrySameFault("Failes to call the IS client");
		}
	}

	/**
	 * This private method is used by operations of the portType. It reads the
	 * user's profile document named by the key of the WS-Resource.
	 *
	 * @return profile content.
	 * @throws CYTATOFault
	 */
	private String getProfile() throws CYTATOFault {

		UserProfileAccessResource resource;

		try {
			resource = getResource();
		} catch (ResourceException e1) {
			throw new CYTATOUnrecoverableFault("Failed to retrieve the Resource.");
		}

		try {
			// The resource key doubles as the document name. Any failure here, including a null ID
			// or a failed fetch, becomes the same unrecoverable fault.
			String documentName = resource.getID().getValue();
			logger.debug("Inside the getProfile method. The document to be requested is --> " + documentName);
			return SMSUtils.getDocument(documentName);
		} catch (Exception e) {
			throw new CYTATOUnrecoverableFault("Failed to instantiate a reader and retrieve the document");
		}
	}

	/**
	 * Returns the profile content as a String. No arguments needed.
	 *
	 */
	public String getUserProfile(VOID params) throws CYTATOFault {

		return getProfile();
	}

	/**
	 * Returns the value of the specified element. The input should be a valid
	 * XPath expression, like /user-profile/lastname or
	 * /user-profile/vres[1]/name.
	 *
	 */
	public String getElementValue(String elementName) throws CYTATOFault {

		// Same result as calling getProfile directly.
		String userProfile = getUserProfile(new VOID());

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// With both features off, the parser does not resolve external entities that the
			// profile text declares.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(userProfile)));

			XPath xpath = XPathFactory.newInstance().newXPath();

			// The appended text() step, evaluated as STRING, yields the first text child of the
			// first match. For example, /user-profile/lastname over <lastname>Smith</lastname>
			// gives "Smith". A path that matches nothing yields an empty string rather than an
			// exception.
			String value = (String) xpath.evaluate(elementName + "/text()", document, XPathConstants.STRING);
			logger.info("The value of the element <<" + elementName + ">> is: <<" + value + ">>");

			return value;
		} catch (Exception e) {
			// Reached on malformed profile XML or an invalid XPath expression, not on an empty
			// match.
			logger.error("Element not found. Failed to get the requested element of the profile.", e);
			throw new CYTATOUnrecoverableFault("Element not found. Failed to get the requested element of the profile.");
		}
	}

	/**
	 * Updates the value of the specified element. The input should be a valid
	 * XPath expression, like /user-profile/lastname or
	 * /user-profile/vres[1]/name. If the element is not found, an exception is
	 * thrown.
	 *
	 */
	public VOID setElementValue(SetElementValue params) throws CYTATOFault {

		UserProfileAccessResource resource;
		try {
			resource = getResource();
		} catch (ResourceException e1) {
			throw new CYTATOUnrecoverableFault("Failed to retrieve the WS-Resource.");
		}

		// getProfile resolves the resource again on its own. The resource held above is used only
		// for the final store.
		String userProfile = getProfile();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(userProfile)));

			XPath xpath = XPathFactory.newInstance().newXPath();
			try {
				// NODE returns the first match, or null when nothing matches. The null then fails
				// on setTextContent and lands in this catch.
				Node node = (Node) xpath.evaluate(params.getElementName(), document, XPathConstants.NODE);
				// setTextContent replaces all children of the matched element with a single text
				// node, so any nested elements are dropped.
				node.setTextContent(params.getValue());
			} catch (Exception e) {
				logger.error("Element: " + params.getElementName() + "not found. Failed to set the value at the profile.", e);
				throw new CYTATOUnrecoverableFault("Element not found. Failed to set the value at the profile.");
			}
			logger.info("Element: " + params.getElementName() + "updated with the value: " + params.getValue());

			// The whole document is serialized and overwrites the stored profile. Nothing is
			// written if any earlier step failed.
			String nodeString = SMSUtils.createStringFromDomTree(document);
			SMSUtils.updateDocument(resource.getID().getValue(), nodeString);
		} catch (Exception e) {
			logger.error("Failed to update the profile.", e);
			throw new CYTATOUnrecoverableFault("Failed to update the profile.");
		}
		return new VOID();
	}

	public GetElementResponse getElement(String elementName) throws CYTATOFault {

		// Stays null only if the node set itself is null. A query that matches nothing gives an
		// empty array.
		String[] elNodes = null;
		String userProfile = getUserProfile(new VOID());

		try {

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(userProfile)));

			XPath xpath = XPathFactory.newInstance().newXPath();
			// Unlike getElementValue, no text() step is added, so whole nodes are returned with
			// their markup.
			NodeList nList = (NodeList) xpath.evaluate(elementName, document, XPathConstants.NODESET);

			if (nList != null) {
				elNodes = new String[nList.getLength()];
				for (int i = 0; i < elNodes.length; i++) {
					// Each match is serialized on its own. For example, /user-profile/vres with
					// two vres children gives two strings in document order.
					elNodes[i] = SMSUtils.createStringFromDomTree(nList.item(i));
				}
			}

		}
		catch (Exception e) {
			logger.error("Element not found.", e);
			throw new CYTATOUnrecoverableFault("Element not found.");
		}

		GetElementResponse ret = new GetElementResponse();
		ret.setElNodes(elNodes);
		return ret;
	}

	/**
	 * Inserts an element under the specified path.
	 *
	 */
	public VOID setElement(SetElement params) throws CYTATOFault {

		UserProfileAccessResource resource;

		try {
			resource = getResource();

		} catch (ResourceException e1) {
			throw new CYTATOUnrecoverableFault("Failed to retrieve the WS-Resource.");
		}

		String userProfile = getProfile();

		try {
			Document document = SMSUtils.parseXMLFileToDOM(userProfile);
			XPath xpath = XPathFactory.newInstance().newXPath();
			Node node;

			try {
				// Only the first match receives the new element.
				node = (Node) xpath.evaluate(params.getPath(), document, XPathConstants.NODE);
			}
			catch (Exception e) {
				logger.error("Element not found. Failed to set the new element under it.", e);
				throw new CYTATOUnrecoverableFault("Element not found. Failed to set the new element under it.");
			}

			// createElement throws a DOMException for a name that is not a valid XML name, and a
			// null node from an empty match fails at appendChild. Both are caught by the outer
			// handler.
			Element el = document.createElement(params.getElementName());
			el.setTextContent(params.getValue());
			// The new element is added after the existing children of the target.
			node.appendChild(el);

			logger.info("(Username: " + resource.getUsername() + ") A new element with name: '" +
					params.getElementName() + "' created under: '" + params.getPath() + "' in the user's profile.");

			String nodeString = SMSUtils.createStringFromDomTree(document);
			SMSUtils.updateDocument(resource.getID().getValue(), nodeString);
		}
		catch (Exception e) {
			logger.error("Failed to update the profile.", e);
			throw new CYTATOUnrecoverableFault("Failed to update the profile.");
		}

		return new VOID();
	}

	/**
	 * Deletes the elements matching the specified XPath value.
	 * The input should be a valid XPath expression, like /user-profile/lastname or
	 * /user-profile/vres[1]/name.
	 *
	 */
	public VOID deleteElement(String elementName) throws CYTATOFault {

		UserProfileAccessResource resource;
		try {
			resource = getResource();
		} catch (ResourceException e1) {
			throw new CYTATOUnrecoverableFault("Failed to retrieve the WS-Resource.");
		}

		String userProfile = getProfile();

		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(userProfile)));

			XPath xpath = XPathFactory.newInstance().newXPath();
			NodeList nodes;
			try {
				// Every match is removed, not just the first.
				nodes = (NodeList) xpath.evaluate(elementName, document, XPathConstants.NODESET);
			}
			catch (Exception e) {
				logger.error("Element not found", e);
				throw new CYTATOUnrecoverableFault("Element not found.");
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				Node node = nodes.item(i);
				Node parentNode = node.getParentNode();
				// Attribute nodes and the document node have no parent in DOM, so matches of those
				// kinds are left in place.
				if (parentNode != null)
					parentNode.removeChild(node);
			}

			String nodeString = SMSUtils.createStringFromDomTree(document);
			try {
				// A store failure is treated as retryable, since the edited tree was built without
				// error.
				SMSUtils.updateDocument(resource.getID().getValue(), nodeString);
			}
			catch (Exception e) {
				logger.error("Failed to update the profile, without the deleted elements.", e);
				throw new CYTATORetrySameFault("Failed to update the profile, without the deleted elements.");
			}
		}
		catch (CYTATORetrySameFault e) {
			// Rethrown unchanged so that the catch-all below does not turn the retry fault into an
			// unrecoverable one.
			throw e;
		}
		catch (Exception e) {
			logger.error("Failed to delete the elements from the profile.", e);
			throw new CYTATOUnrecoverableFault("Failed to delete the elements from the profile.");
		}

		return new VOID();
	}

	/**
	 * Updates the user's profile. Enter the whole profile document new content
	 * as an input to the operation.
	 *
	 */
	public VOID updateUserProfile(String profileContent) throws CYTATOFault {

		UserProfileAccessResource resource;

		try {
			resource = getResource();
		} catch (ResourceException e1) {
			throw new CYTATOUnrecoverableFault("Failed to retrieve the Resource.");
		}

		try {
			// The content is stored exactly as given, with no parsing here. Malformed XML saved
			// this way makes later reads that parse the profile fail.
			SMSUtils.updateDocument(resource.getID().getValue(), profileContent);
		} catch (Exception e) {
			logger.error("Failed to update the user's profile", e);
			throw new CYTATOUnrecoverableFault("Failed to update the user's profile");
		}

		return new VOID();
	}
}
