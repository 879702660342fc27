package org.cytato.personalization.userprofileaccess.impl;

import org.cytato.common.core.state.CYTATOWSHome;

/**
 * Singleton port-type context of the user profile access service: its home holds the users' WS-Resources.
 */
public class StatefulContext {

	/** The cache. */
	private static StatefulContext cache = new StatefulContext();

	/** The home of the WS-Resources. */
	private final CYTATOWSHome home = new CYTATOWSHome();

	/**
	 * Gets the single instance of StatefulContext.
	 *
	 * @return single instance of StatefulContext
	 */
	public static StatefulContext getPortTypeContext() {
		// One instance is created when the class loads, so deploy, port lookups and the factory
		// all share one home.
		return cache;
	}

	/** Instantiates a new stateful context. */
	private StatefulContext() {
	}

	/**
	 * Resources the factory adds here are the ones the service finds.
	 */
	public CYTATOWSHome getWSHome() {
		return home;
	}
}
