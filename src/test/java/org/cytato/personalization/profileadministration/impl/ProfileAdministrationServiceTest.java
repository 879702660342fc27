/*
 * Tests ProfileAdministrationService against the in-process deployment, checking results through
 * the information system client, the stored documents and the user ports. Published resources and
 * homes are static and shared, so each test sets the default profile itself and uses its own
 * username.
 */
package org.cytato.personalization.profileadministration.impl;

import static org.cytato.personalization.example.HostingNode.port;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.rmi.RemoteException;
import java.util.List;

import org.cytato.common.core.informationsystem.client.AtomicCondition;
import org.cytato.common.core.informationsystem.client.ISClient;
import org.cytato.common.core.informationsystem.client.queries.CYTATOGenericResourceQuery;
import org.cytato.common.core.resources.CYTATOGenericResource;
import org.cytato.common.core.types.VOID;
import org.cytato.personalization.example.HostingNode;
import org.cytato.personalization.profileadministration.stubs.ValidateProfile;
import org.cytato.personalization.userprofileaccess.impl.SMSUtils;
import org.junit.BeforeClass;
import org.junit.Test;

public class ProfileAdministrationServiceTest {

	static final String PROFILE = "<user-profile><firstname/><lastname/><email/><vres/><preferences/></user-profile>";
	static ProfileAdministrationService administration;

	/**
	 * Runs once for the class, before any test.
	 */
	@BeforeClass
	public static void deploy() throws Exception {
		HostingNode.deploy();
		administration = new ProfileAdministrationService();
	}

	@Test
	public void setDefaultProfileCreatesOnceThenUpdates() throws Exception {
		administration.setDefaultProfile("<user-profile/>");
		// Setting a second time must replace the published default profile, not add a second one:
		// the query expects exactly one, with the second body.
		administration.setDefaultProfile(PROFILE);
		ISClient client = new ISClient();
		CYTATOGenericResourceQuery query = client.getQuery(CYTATOGenericResourceQuery.class);
		query.addAtomicConditions(new AtomicCondition("/Profile/Name", "DefaultUserProfile"));
		// The scope is passed as null.
		List<CYTATOGenericResource> resources = client.execute(query, null);
		assertEquals(1, resources.size());
		assertEquals(PROFILE, resources.get(0).getBody());
	}

	@Test
	public void createUserProfileStoresTheDefaultProfile() throws Exception {
		administration.setDefaultProfile(PROFILE);
		administration.createUserProfile("carol");
		// A new user's profile equals the default profile exactly.
		assertEquals(PROFILE, port("carol").getUserProfile(new VOID()));
	}

	@Test
	public void dropUserProfileRemovesFileAndResource() throws Exception {
		administration.setDefaultProfile(PROFILE);
		administration.createUserProfile("dave");
		administration.dropUserProfile("dave");
		// The stored document is named username_scopename, here with a scope named cytato.
		assertThrows(Exception.class, () -> SMSUtils.getDocument("dave_cytato"));
		// Once the WS-Resource is gone, calls on the user's port fail with a RemoteException.
		assertThrows(RemoteException.class, () -> port("dave").getUserProfile(new VOID()));
		// a user with no WS-Resource left is dropped without a fault
		administration.dropUserProfile("dave");
	}

	@Test
	public void validateProfileChecksTheStoredProfileAgainstTheSchema() throws Exception {
		administration.setDefaultProfile(PROFILE);
		administration.createUserProfile("erin");
		// The stored default profile passes; after it is replaced with one holding a nickname
		// element, the test expects validation against the same schema to fail.
		administration.validateProfile(new ValidateProfile("erin", "example/user-profile.xsd"));
		port("erin").updateUserProfile("<user-profile><nickname/></user-profile>");
		assertThrows(RemoteException.class,
				() -> administration.validateProfile(new ValidateProfile("erin", "example/user-profile.xsd")));
	}
}
