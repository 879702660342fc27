package org.cytato.personalization.profileadministration.stubs;

/** The parameters of validateProfile: the username and the path of the XML schema file. */
public class ValidateProfile {

	private final String userName;
	private final String validationSchema;

	/**
	 * Values are stored as given, with no checks, and never change afterwards.
	 */
	public ValidateProfile(String userName, String validationSchema) {
		this.userName = userName;
		this.validationSchema = validationSchema;
	}

	public String getUserName() {
		return userName;
	}

	public String getValidationSchema() {
		return validationSchema;
	}
}
