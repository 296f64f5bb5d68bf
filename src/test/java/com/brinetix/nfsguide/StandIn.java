/*
 * A JUnit rule that starts a StandInServer in before and stops it in after, so a test holding it
 * as a @Rule field has the server running for its whole body.
 */
package com.brinetix.nfsguide;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Test rule: the stand-in for the servers the app calls, in this process, from before the app
 * starts until the test ends.
 */
public class StandIn extends ExternalResource {

	public StandInServer server;

	@Override
	protected void before() throws Throwable {
		server = StandInServer.start();
	}

	@Override
	protected void after() {
		server.stop();
	}
}
