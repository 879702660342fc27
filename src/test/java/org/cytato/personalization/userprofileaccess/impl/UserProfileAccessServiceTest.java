/*
 * Tests each operation of the access port on a fresh user whose profile is PROFILE, through the
 * in-process deployment. Every test uses its own username, so the resources and stored documents
 * of different tests do not collide.
 */
package org.cytato.personalization.userprofileaccess.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.rmi.RemoteException;

import org.cytato.common.core.types.VOID;
import org.cytato.personalization.example.HostingNode;
import org.cytato.personalization.profileadministration.impl.ProfileAdministrationService;
import org.cytato.personalization.userprofileaccess.stubs.SetElement;
import org.cytato.personalization.userprofileaccess.stubs.SetElementValue;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessPortType;
import org.junit.BeforeClass;
import org.junit.Test;

public class UserProfileAccessServiceTest {

	/**
	 * Two vre elements let the tests check operations that match several nodes.
	 */
	static final String PROFILE = "<user-profile><firstname>Ann</firstname><vres><vre>a</vre><vre>b</vre></vres></user-profile>";
	static ProfileAdministrationService administration;

	@BeforeClass
	public static void deploy() throws Exception {
		HostingNode.deploy();
		administration = new ProfileAdministrationService();
	}

	/** @return the port on the endpoint of a new user, whose profile is PROFILE */
	static UserProfileAccessPortType port(String username) throws Exception {
		// Resetting the default first makes the new profile PROFILE whichever tests ran before.
		administration.setDefaultProfile(PROFILE);
		administration.createUserProfile(username);
		return HostingNode.port(username);
	}

	@Test
	public void getUserProfile() throws Exception {
		assertEquals(PROFILE, port("u1").getUserProfile(new VOID()));
	}

	@Test
	public void getElementValue() throws Exception {
		UserProfileAccessPortType port = port("u2");
		assertEquals("Ann", port.getElementValue("/user-profile/firstname"));
		// lastname is not in PROFILE, yet reading it gives an empty string rather than a fault.
		assertEquals("", port.getElementValue("/user-profile/lastname"));
	}

	@Test
	public void setElementValue() throws Exception {
		UserProfileAccessPortType port = port("u3");
		port.setElementValue(new SetElementValue("/user-profile/firstname", "Bea"));
		assertEquals("Bea", port.getElementValue("/user-profile/firstname"));
		// Writing a value to that missing element, unlike reading it, faults.
		assertThrows(RemoteException.class, () -> port.setElementValue(new SetElementValue("/user-profile/lastname", "X")));
	}

	@Test
	public void getElement() throws Exception {
		// Each matched node comes back as its own XML string, in document order.
		assertArrayEquals(new String[] { "<vre>a</vre>", "<vre>b</vre>" }, port("u4").getElement("//vre").getElNodes());
	}

	@Test
	public void setElement() throws Exception {
		UserProfileAccessPortType port = port("u5");
		port.setElement(new SetElement("/user-profile/vres", "vre", "c"));
		// The new element is added after the two existing vre children, so it is vre[3].
		assertEquals("c", port.getElementValue("/user-profile/vres/vre[3]"));
	}

	@Test
	public void deleteElement() throws Exception {
		UserProfileAccessPortType port = port("u6");
		port.deleteElement("//vre");
		// Every match of //vre is removed, leaving an empty vres element.
		assertEquals("<user-profile><firstname>Ann</firstname><vres/></user-profile>", port.getUserProfile(new VOID()));
	}

	@Test
	public void updateUserProfile() throws Exception {
		UserProfileAccessPortType port = port("u7");
		port.updateUserProfile("<user-profile/>");
		// The whole profile is replaced with the given content.
		assertEquals("<user-profile/>", port.getUserProfile(new VOID()));
	}

	@Test
	public void faults() throws Exception {
		// A user with no WS-Resource faults on the first call.
		assertThrows(RemoteException.class, () -> HostingNode.port("nobody").getUserProfile(new VOID()));
		UserProfileAccessPortType port = port("u8");
		// A malformed XPath faults rather than matching nothing.
		assertThrows(RemoteException.class, () -> port.getElement("/user-profile["));
		assertThrows(RemoteException.class, () -> port.deleteElement("/user-profile["));
	}
}
