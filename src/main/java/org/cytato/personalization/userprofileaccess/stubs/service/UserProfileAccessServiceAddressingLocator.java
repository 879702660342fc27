/*
 * Wraps GHNContext.getPort; HostingNode.port passes a user's WS-Resource endpoint, so each call on
 * the returned port is made for that resource.
 */
package org.cytato.personalization.userprofileaccess.stubs.service;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.cytato.common.core.contexts.GHNContext;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessPortType;

/** Gives the UserProfileAccessPortType at an endpoint. */
public class UserProfileAccessServiceAddressingLocator {

	public UserProfileAccessPortType getUserProfileAccessPortTypePort(EndpointReferenceType endpoint) {
		return GHNContext.getPort(UserProfileAccessPortType.class, endpoint);
	}
}
