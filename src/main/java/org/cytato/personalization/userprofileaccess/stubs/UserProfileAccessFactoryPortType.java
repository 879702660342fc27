package org.cytato.personalization.userprofileaccess.stubs;

import java.rmi.RemoteException;

import org.apache.axis.message.addressing.EndpointReferenceType;

/** The port-type of the user profile access factory. */
public interface UserProfileAccessFactoryPortType {

	EndpointReferenceType createResource(String username) throws RemoteException;
}
