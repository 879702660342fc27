/*
 * Wraps GHNContext.getPort; each call builds a new proxy whose calls go to the factory deployed at
 * the endpoint's address.
 */
package org.cytato.personalization.userprofileaccess.stubs.service;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessFactoryPortType;

/** Gives the UserProfileAccessFactoryPortType at an endpoint. */
public class UserProfileAccessFactoryServiceAddressingLocator {

	public UserProfileAccessFactoryPortType getUserProfileAccessFactoryPortTypePort(EndpointReferenceType endpoint) {
		return GHNContext.getPort(UserProfileAccessFactoryPortType.class, endpoint);
	}
}
