/*
 * Operations that a proxy from UserProfileAccessServiceAddressingLocator answers for one user's
 * WS-Resource; the tests pass XPath expressions as element names.
 */
package org.cytato.personalization.userprofileaccess.stubs;

import java.rmi.RemoteException;

import org.cytato.common.core.types.VOID;
import org.oasis.wsrf.lifetime.Destroy;

/** The port-type of the user profile access service, on one user's WS-Resource. */
public interface UserProfileAccessPortType {

	String getUserProfile(VOID params) throws RemoteException;

	String getElementValue(String elementName) throws RemoteException;

	VOID setElementValue(SetElementValue params) throws RemoteException;

	GetElementResponse getElement(String elementName) throws RemoteException;

	VOID setElement(SetElement params) throws RemoteException;

	VOID deleteElement(String elementName) throws RemoteException;

	VOID updateUserProfile(String profileContent) throws RemoteException;

	/**
	 * GHNContext intercepts this call and removes the resource from its home instead of calling
	 * the service.
	 */
	void destroy(Destroy params) throws RemoteException;
}
