package org.cytato.personalization.userprofileaccess.impl;

import java.util.List;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.faults.CYTATOFault;
import org.cytato.common.core.faults.CYTATORetrySameFault;
import org.cytato.common.core.faults.CYTATOUnrecoverableFault;
import org.cytato.common.core.informationsystem.client.AtomicCondition;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.informationsystem.client.queries.CYTATOGenericResourceQuery;
import org.cytato.common.core.resources.CYTATOGenericResource;
import org.cytato.common.core.utils.logging.CYTATOLog;

/**
 * The factory of the user profile access service: creates a user's WS-Resource with the default profile.
 */
public class UserProfileAccessFactoryService {

	static CYTATOLog logger = new CYTATOLog(UserProfileAccessFactoryService.class);
	static ISClient client = null;

	public UserProfileAccessFactoryService() throws CYTATOFault {

		try {
			// The client is static and is replaced each time an instance is built. A lookup
			// failure is reported as a fault the caller may retry.
			client = GHNContext.getImplementation(ISClient.class);
		} catch (Exception e) {
			throw new CYTATORetrySameFault("Failes to call the IS client");
		}
	}

	/**
	 * Stores the default profile as the user's profile document, named by the key username_scopename,
	 * and creates the user's WS-Resource with that key.
	 *
	 * @return the endpoint of the new WS-Resource
	 */
	public EndpointReferenceType createResource(String username) throws CYTATOFault {

		// This key must match port() and getResourceEpr. For example, "u1" in scope "s" gives
		// "u1_s".
		String key = username + "_" + ServiceContext.getContext().getScope().getName();
		List<CYTATOGenericResource> result;

		try {
			CYTATOGenericResourceQuery query = client.getQuery(CYTATOGenericResourceQuery.class);
			query.addAtomicConditions(new AtomicCondition("/Profile/Name", "DefaultUserProfile"));
			result = client.execute(query, ServiceContext.getContext().getScope());
		} catch (Exception e) {
			logger.error("Failed to get the default user profile.", e);
			throw new CYTATOUnrecoverableFault("Failed to get the default user profile.");
		}

		// Without a default profile nothing is stored and no resource is created.
		if (result.isEmpty()) {
			logger.error("There is no default user profile.");
			throw new CYTATOUnrecoverableFault("There is no default user profile.");
		}

		// The document is written before the resource is added. Calling this again for the same
		// user overwrites the document with the default body.
		SMSUtils.updateDocument(key, result.get(0).getBody());
		logger.info("The profile of the user: '" + username + "' is stored as: " + key);
		// The key becomes the resource ID, and its value names the stored document.
		return StatefulContext.getPortTypeContext().getWSHome().add(new UserProfileAccessResource(key, username));
	}
}
