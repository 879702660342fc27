/*
 * Deploys the factory and access services into GHNContext, then feeds each input line to call,
 * which hands administration operations to one ProfileAdministrationService and sends the rest
 * through a proxy port on the named user's WS-Resource. deploy must run before port, because it
 * registers the StatefulContext home that port looks up endpoints in. Results are printed as text,
 * and a failure on one line does not stop the loop.
 */
package org.cytato.personalization.example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.cytato.common.core.contexts.GHNContext;
import org.cytato.common.core.types.VOID;
import org.cytato.personalization.profileadministration.impl.ProfileAdministrationService;
import org.cytato.personalization.profileadministration.stubs.ValidateProfile;
import org.cytato.personalization.userprofileaccess.impl.ServiceContext;
import org.cytato.personalization.userprofileaccess.impl.StatefulContext;
import org.cytato.personalization.userprofileaccess.impl.UserProfileAccessFactoryService;
import org.cytato.personalization.userprofileaccess.impl.UserProfileAccessService;
import org.cytato.personalization.userprofileaccess.stubs.GetElementResponse;
import org.cytato.personalization.userprofileaccess.stubs.SetElement;
import org.cytato.personalization.userprofileaccess.stubs.SetElementValue;
import org.cytato.personalization.userprofileaccess.stubs.UserProfileAccessPortType;
import org.cytato.personalization.userprofileaccess.stubs.service.UserProfileAccessServiceAddressingLocator;

/**
 * Plays the hosting container's part: deploys the user profile access factory and service, then runs
 * one operation per line of standard input: its name, then its arguments separated by spaces, the last
 * one taking the rest of the line. User profile access operations take the username first.
 */
public class HostingNode {

	public static void deploy() throws Exception {
		// The factory is deployed with no home; the access service gets the StatefulContext home,
		// the same one createResource adds users' resources to, so endpoints taken from it reach
		// those resources.
		GHNContext.deploy("Personalisation", "UserProfileAccess", "cytato/personalization/userprofileaccess/UserProfileAccessFactory",
				new UserProfileAccessFactoryService(), null);
		GHNContext.deploy("Personalisation", "UserProfileAccess", "cytato/personalization/userprofileaccess/UserProfileAccess",
				new UserProfileAccessService(), StatefulContext.getPortTypeContext().getWSHome());
	}

	/** @return the port on the endpoint of the user's WS-Resource */
	public static UserProfileAccessPortType port(String username) {
		// Built the same way as in UserProfileAccessFactoryService.createResource: user dave in a
		// scope named cytato gives dave_cytato.
		String key = username + "_" + ServiceContext.getContext().getScope().getName();
		return new UserProfileAccessServiceAddressingLocator()
				.getUserProfileAccessPortTypePort(StatefulContext.getPortTypeContext().getWSHome().getEndpoint(key));
	}

	public static void main(String[] args) throws Exception {
		deploy();
		ProfileAdministrationService administration = new ProfileAdministrationService();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		// Runs until standard input ends, when readLine returns null.
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			if (line.isBlank())
				continue;
			try {
				// Trimming means the first space splits off the operation even if the line was
				// indented.
				Object result = call(administration, line.trim());
				if (result instanceof GetElementResponse)
					result = String.join("\n", ((GetElementResponse) result).getElNodes());
				System.out.println(result instanceof VOID ? "ok" : result);
			} catch (Exception e) {
				// Any exception, including an out-of-range argument index from a line with too few
				// words, is printed here and the next line is read.
				System.out.println("fault: " + e.getMessage());
			}
		}
	}

	private static Object call(ProfileAdministrationService administration, String line) throws Exception {
		// A limit of 2 splits at the first space only: "getElementValue ann
		// /user-profile/firstname" gives the operation and "ann /user-profile/firstname".
		String[] a = line.split(" ", 2);
		String operation = a[0];
		// An operation with no arguments gets an empty rest.
		String rest = a.length > 1 ? a[1] : "";
		switch (operation) {
		// These take the whole rest as one argument, so XML with spaces stays intact.
		case "setDefaultProfile":
			return administration.setDefaultProfile(rest);
		case "createUserProfile":
			return administration.createUserProfile(rest);
		case "dropUserProfile":
			return administration.dropUserProfile(rest);
		case "validateProfile":
			a = rest.split(" ", 2);
			// Needs both a username and a schema path; with only a username, a[1] throws.
			return administration.validateProfile(new ValidateProfile(a[0], a[1]));
		}

		// The limit keeps the last argument whole: "ann /user-profile/firstname Ann Lee" for
		// setElementValue splits into ann, the XPath and "Ann Lee".
		a = rest.split(" ", operation.equals("setElement") ? 4 : operation.equals("setElementValue") ? 3 : 2);
		// The port is resolved before the operation is checked, so an unknown operation still
		// looks up a port before reaching the default.
		UserProfileAccessPortType port = port(a[0]);
		switch (operation) {
		case "getUserProfile":
			return port.getUserProfile(new VOID());
		case "getElementValue":
			return port.getElementValue(a[1]);
		case "setElementValue":
			return port.setElementValue(new SetElementValue(a[1], a[2]));
		case "getElement":
			return port.getElement(a[1]);
		case "setElement":
			return port.setElement(new SetElement(a[1], a[2], a[3]));
		case "deleteElement":
			return port.deleteElement(a[1]);
		case "updateUserProfile":
			return port.updateUserProfile(a[1]);
		default:
			throw new IllegalArgumentException("unknown operation " + operation);
		}
	}
}
