package org.cytato.personalization.userprofileaccess.impl;

import org.cytato.common.core.contexts.CYTATOServiceContext;

/**
 * Singleton service context of the user profile access service.
 */
public class ServiceContext extends CYTATOServiceContext {

	/** The Constant JNDI_NAME. */
	public static final String JNDI_NAME = "cytato/personalization/userprofileaccess";

	/** The cache. */
	private static ServiceContext cache = new ServiceContext();

	/**
	 * Gets the single instance of ServiceContext.
	 *
	 * @return single instance of ServiceContext
	 */
	public static ServiceContext getContext(){
		// The instance is created when the class loads, so every caller shares one context and one
		// scope.
		return cache;
	}

	/** Instantiates a new service context. */
	private ServiceContext(){
	}

	@Override
	public String getJNDIName() {
		// This name identifies the service context. StatefulContext does not use it.
		return JNDI_NAME;
	}

}
