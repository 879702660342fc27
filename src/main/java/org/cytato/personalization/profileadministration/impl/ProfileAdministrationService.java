package org.cytato.personalization.profileadministration.impl;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.commons.io.IOUtils;
import org.cytato.common.core.contexts.CYTATORemotePortTypeContext;
import org.cytato.common.core.contexts.CYTATOServiceContext;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATORetrySameException;
import org.cytato.common.core.faults.CYTATORetrySameFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableFault;
import org.cytato.common.core.informationsystem.client.AtomicCondition;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.informationsystem.client.RPDocument;
import org.cytato.common.core.informationsystem.client.queries.CYTATOGenericResourceQuery;
import org.cytato.common.core.informationsystem.client.queries.GCUBERIQuery;
import org.cytato.common.core.informationsystem.client.queries.WSResourceQuery;
import org.cytato.common.core.informationsystem.publisher.ISPublisher;
import org.cytato.common.core.porttypes.CYTATOPortType;
import org.cytato.common.core.resources.CYTATOGenericResource;
import org.cytato.common.core.resources.CYTATORunningInstance;
import org.cytato.common.core.types.VOID;
import org.cytato.common.core.utils.logging.CYTATOLog;
import org.cytato.contentmanagement.blobstorage.service.IClient;
import org.cytato.contentmanager.storageclient.wrapper.AccessType;
import org.cytato.contentmanager.storageclient.wrapper.StorageClient;
import org.cytato.personalization.profileadministration.stubs.ValidateProfile;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessFactoryPortType;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessPortType;
import org.cytato.personalization.userprofileaccess.stubs.service.UserProfileAccessFactoryServiceAddressingLocator;
import org.cytato.personalization.userprofileaccess.stubs.service.UserProfileAccessServiceAddressingLocator;
import org.oasis.wsrf.lifetime.Destroy;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The Class ProfileAdministrationService.
 */
public class ProfileAdministrationService extends CYTATOPortType {

	/** The logger. */
	static CYTATOLog logger = new CYTATOLog(ProfileAdministrationService.class);

	/** The client. */
	static ISClient client = null;

	/** The Constant serviceName. */
	private static final String serviceName = "UserProfileAccess";

	/** The Constant serviceClass. */
	private static final String serviceClass = "Personalisation";

	/** The user profiles directory used on the storage server. */
	private static final String directory = "/userprofiles/";

	/** The name of the attribute of the WS-Resource where the userProfileID is stored. */
	private static final String userProfileIDProperty = "UserProfileID";

	/**
	 * Instantiates a new profile administration service.
	 *
	 * @throws CYTATOFault the cytaTo fault
	 */
	public ProfileAdministrationService() throws CYTATOFault{
		// The IS client is a static field and is replaced each time an instance is built. A lookup
		// failure is reported as a fault the caller may retry.
		super();

		try {
			client = GHNContext.getImplementation(ISClient.class);
		}catch (Exception e) {
			throw new CYTATORetrySameFault("Failes to call the IS client");
		}
	}

	/**
	 * Scope comes from the user profile access service context, which every lookup in this class
	 * uses.
	 */
	@Override
	protected CYTATOServiceContext getServiceContext() {
		return ServiceContext.getContext();
	}

	/**
	 * Gets the user profile access service address.
	 *
	 * @return UserProfileAccessFactoryPortType
	 * @throws CYTATOFault the cytaTo fault
	 */
	private UserProfileAccessFactoryPortType getUserProfileAccessServiceAddress() throws CYTATOFault{
		// This finds running instances of UserProfileAccess in class Personalisation within the
		// current scope.
		try {
			UserProfileAccessFactoryServiceAddressingLocator upalocator = new UserProfileAccessFactoryServiceAddressingLocator();
			GCUBERIQuery query = client.getQuery(GCUBERIQuery.class);
			query.addAtomicConditions(new AtomicCondition("//ServiceName", serviceName));
			query.addAtomicConditions(new AtomicCondition("//ServiceClass", serviceClass));
			List<CYTATORunningInstance> result = client.execute(query, ServiceContext.getContext().getScope());

			// This exception is caught below, so having no instance ends in the unrecoverable
			// fault like any other failure here.
			if ((result==null) || (result.size()==0)) throw new CYTATORetrySameException("Failed to get address of the running instance of the service UserProfileAccess.");

			// A random instance is picked on each call. The endpoint is the one deployed under the
			// factory's JNDI path.
			EndpointReferenceType endpoint = result.get(new Random().nextInt(result.size())).getAccessPoint().getEndpoint("cytato/personalization/userprofileaccess/UserProfileAccessFactory");
			logger.debug("UPA RI endpoint is to be used: '"+endpoint.toString()+"'");
			UserProfileAccessFactoryPortType upa = upalocator.getUserProfileAccessFactoryPortTypePort(endpoint);
			// The proxy makes calls through the port carry the current scope and context.
			upa = (UserProfileAccessFactoryPortType) CYTATORemotePortTypeContext.getProxy(upa, ServiceContext.getContext().getScope(), ServiceContext.getContext());

			return upa;
		} catch (Exception e) {
			logger.error("Failed to contact UserProfileAccess service. Could not get a running instance.",e);
			throw new CYTATOUnrecoverableFault("Failed to contact UserProfileAccess service. Could not get a running instance.");
		} 
	}

	/**
	 * Gets the WS-Resource end point reference list for the specified username.
	 *
	 * @param username the username
	 * @return List<EndpointReferenceType> the WS-Resource endpoint
	 * @throws CYTATOFault the cytaTo fault
	 */
	private List<EndpointReferenceType> getResourceEpr(String username) throws CYTATOFault{
		List<EndpointReferenceType> result = new LinkedList<EndpointReferenceType>();

		try{
			// The SourceKey is the username_scopename key built by the factory. For example, "u1"
			// in scope "s" matches "u1_s".
			AtomicCondition cond = new AtomicCondition("/../SourceKey", username+"_"+ServiceContext.getContext().getScope().getName());

			WSResourceQuery gquery = client.getQuery(WSResourceQuery.class);
			gquery.addAtomicConditions(cond);
			// This restricts the results to WS-Resources of the UserProfileAccess service.
			gquery.addGenericCondition("$result//Data/child::*[local-name()='ServiceName']/string() eq 'UserProfileAccess'");

			List<RPDocument> response = client.execute(gquery, ServiceContext.getContext().getScope());

			for (RPDocument d : response) {
				result.add(d.getEndpoint());
			}

			// Having no resource only gets logged. Callers receive an empty list, not a fault.
			if ((result==null) || (result.size()==0)) logger.info("There is no WS-Resource for the requested profile with username: "+username);

			return result;

		}catch (Exception e) {
			logger.error("Failed to get the WS-Resources",e);
			throw new CYTATOUnrecoverableFault("Failed to get the WS-Resources.");
		}
	}

	/**
	 * Gets the user profile string with the given name
	 * from the storage server
	 *
	 * @param profileName the profile name
	 * @return String the user profile
	 * @throws CYTATOFault the cytaTo fault
	 */
	private String getProfile(String profileName) throws CYTATOFault{
		String ret = null;

		try {
			// A new storage client is made per call. Profile "u1_s" is read from
			// "/userprofiles/u1_s.xml".
			IClient client = new StorageClient(serviceClass,serviceName,serviceName, AccessType.SHARED).getClient();
			try (InputStream in = client.get().RFileAsInputStream(directory+profileName+".xml")) {
				ret = IOUtils.toString(in, "UTF-8");
			}
		} catch (Exception e) {
			// The cause is neither logged nor kept in the fault.
			logger.error("Failed to get the requested profile with name: "+profileName);
			throw new CYTATOUnrecoverableFault("Failed to get the requested profile with name: "+profileName);
		}

		return ret;
	}

	/**
	 * Gets the generic resource where the default user profile is stored.
	 *
	 * @param name the generic resource name
	 * @return the generic resource CYTATOGenericResource
	 * @throws CYTATOFault the cytaTo fault
	 */
	private CYTATOGenericResource getDefaultProfileGenericResource(String name) throws CYTATOFault {
		try {
			CYTATOGenericResourceQuery query = client.getQuery(CYTATOGenericResourceQuery.class);
			query.addAtomicConditions(new AtomicCondition("/Profile/Name", name));
			// When several resources share the name, the first is used. When there is none, null
			// is returned and the caller creates the resource.
			List<CYTATOGenericResource> result = client.execute(query, ServiceContext.getContext().getScope());

			if ((result==null) || (result.size()==0)){
				logger.info("The resource: DefaultUserProfile is null");
				return null;
			}else{
				logger.info("The ID of the generic resource DefaultUserProfile is: "+result.get(0).getID());
				return result.get(0);
			}
		} catch (Exception e) {
			logger.error("Error while trying to retrieve the ID of the default user profile",e);
			throw new CYTATOUnrecoverableFault("Error while trying to retrieve the ID of the default user profile");
		}
	}


	/**
	 *
	 * The operation stores the given default user profile as a generic resource in the IS,
	 * updating it if it already exists and creating it otherwise.
	 * The input parameter is a user profile in XML format which is to be stored in the IS.
	 *
	 * @param profile the default user profile
	 * @return void
	 * @throws CYTATOFault the CYTATOFault
	 */
	public VOID setDefaultProfile(String profile) throws CYTATOFault{
		CYTATOGenericResource resource;
		ISPublisher publisher;
		String name = "DefaultUserProfile";
		String desc = "This is the default user profile";
		String secondaryType = "UserProfile";


		//getting the IS publisher
		try {
			// The publisher is obtained before the IS is queried, so a missing publisher fails
			// with a retry fault before any lookup.
			publisher  =  GHNContext.getImplementation(ISPublisher.class);
		} catch (Exception e) {
			logger.error("Failes to call the IS publisher. Retrying.", e);
			throw new CYTATORetrySameFault("Failes to call the IS publisher.");
		} 

		//getting the generic resource and if it doesn't exist then creating it
		resource = getDefaultProfileGenericResource(name);

		if (resource != null){
			logger.info("DefaultUserProfile generic resource already exists. It will be updated");

			try{
				// Only the body is replaced. Name, description and secondary type keep their
				// stored values.
				resource.setBody(profile);
				publisher.updateCYTATOResource(resource, ServiceContext.getContext().getScope(), ServiceContext.getContext());
				logger.info("DefaultUserProfile generic resource updated succesfully.");
			} catch (Exception e) {
				logger.error("Failed to update the Default user profile.", e);
				throw new CYTATORetrySameFault("Failed to update the Default user profile.");
			}
		}
		else{
			logger.info("DefaultUserProfile generic resource does not exist. A new one will be created");
			try {
				resource = GHNContext.getImplementation(CYTATOGenericResource.class);
			} catch (Exception e) {
				logger.error("Failed to call the CYTATOResource client. Retrying.",e);
				throw new CYTATORetrySameFault("Failed to call the CYTATOResource client");
			}

			try{
				resource.setName(name);
				resource.setDescription(desc);
				resource.setSecondaryType(secondaryType);
				resource.setBody(profile);
				resource.setID("");
				publisher.registerCYTATOResource(resource, ServiceContext.getContext().getScope(), ServiceContext.getContext());
				logger.info("DefaultUserProfile generic resource created succesfully.");
			} catch (Exception e) {
				logger.error("Failed to create the Default user profile.", e);
				throw new CYTATORetrySameFault("Failed to create the Default user profile.");
			}
		}

		return new VOID();
	}

	/**
	 * The operation is used to create a user profile for the given username.
	 *
	 * @param username the username for which the new profile is to be created
	 * @return void
	 * @throws CYTATOFault the cytaTo fault
	 */
	public VOID createUserProfile(String username) throws CYTATOFault {

		// This lookup is outside the try, so its unrecoverable fault passes through unchanged.
		// Failures of createResource itself become retry faults.
		UserProfileAccessFactoryPortType port = getUserProfileAccessServiceAddress();

		try {
			port.createResource(username);
			logger.info("Profile for the user: '"+username+"' created succesfully.");
		} catch (Exception e) {
			logger.error("Failed to create profile for the user: '"+username+"'.",e);
			throw new CYTATORetrySameFault("Failed to create profile for the user: "+username+".");
		}

		return new VOID();
	}


	/**
	 * The operation is used to drop the existing user profile.
	 *
	 * @param username the username
	 * @return void
	 * @throws CYTATOFault the cytaTo fault
	 */
	public VOID dropUserProfile(String username) throws CYTATOFault {

		List<EndpointReferenceType> eprs = getResourceEpr(username);
		logger.info("Number of WS resources for the user: '"+username+"' is: "+eprs.size());
		if ((eprs!=null) && (eprs.size()>0)){
			// The document name is taken from the first property of the first endpoint.
			String sourceKey = eprs.get(0).getProperties().get_any()[0].getValue();

			try {
				// The document is removed before any WS-Resource is destroyed. If the removal
				// fails, every resource is kept. If a destroy fails later, the document is already
				// gone.
				IClient client = new StorageClient(serviceClass,serviceName,serviceName, AccessType.SHARED).getClient();
				client.remove().RFile(directory+sourceKey+".xml");
			} catch (Exception e) {
				logger.error("Failed to delete the user's profile from SMS. Document with the specified ID does not exist on SMS",e);
				throw new CYTATOUnrecoverableFault("Failed to delete the user's profile. "+e.getMessage());		
			} 		

			// The loop stops at the first destroy that fails, leaving the remaining resources in
			// place.
			for (int i =0; i < eprs.size(); i++){
				try {
					UserProfileAccessServiceAddressingLocator instanceLocator = new UserProfileAccessServiceAddressingLocator();
					UserProfileAccessPortType port = instanceLocator.getUserProfileAccessPortTypePort(eprs.get(i));
					port = (UserProfileAccessPortType) CYTATORemotePortTypeContext.getProxy(port, ServiceContext.getContext().getScope(), ServiceContext.getContext());
					port.destroy(new Destroy());
					logger.info("WS-resource for the user: '"+username+"' deleted succesfully.");
				} catch (Exception e) {
					logger.error("Failed to delete user's profile with username: "+username,e);
					throw new CYTATOUnrecoverableFault("Failed to delete user's profile with username: "+username);
				}	
			}
		}
		// A user with no WS-Resource returns without touching storage.
		return new VOID();
	}


	/**
	 * The operation validates the stored profile of the given user against the
	 * XML schema file given in the parameters.
	 *
	 * @param params the parameters
	 * @return void
	 * @throws CYTATOFault the cytaTo fault
	 */
	public VOID validateProfile(ValidateProfile params) throws CYTATOFault {
		List<EndpointReferenceType> eprs = getResourceEpr(params.getUserName());
		// This check runs before storage is read, so a missing profile fails early with this
		// message.
		if (eprs.isEmpty()) throw new CYTATOUnrecoverableFault("There is no profile for the user: "+params.getUserName());
		// The document name is read from the first endpoint's properties, in the same way as in
		// dropUserProfile.
		String profile = getProfile(eprs.get(0).getProperties().get_any()[0].getValue());
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		SchemaFactory sFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);


		try {
			// the stored profile must not pull in external entities
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder builder = dbFactory.newDocumentBuilder();
			Document document = builder.parse(new InputSource(new StringReader(profile)));
			// The schema is read as a file path on the local file system.
			Source schemaFile = new StreamSource(new File(params.getValidationSchema()));
			Schema schema = sFactory.newSchema(schemaFile);
			Validator validator = schema.newValidator();
			// Any parse, schema or validation error becomes the unrecoverable fault. Returning
			// VOID means the profile is valid.
			validator.validate(new DOMSource(document));
		} catch (Exception e) {
			logger.error("Failed to validate user's profile.", e);
			throw new CYTATOUnrecoverableFault("Failed to validate user's profile.");
		}

		return new VOID();
	}


}
