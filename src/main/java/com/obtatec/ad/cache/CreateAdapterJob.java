/*
 * Only calls the session's createAdapter, so the adapter is created through the session's
 * main-thread handler.
 */
package com.obtatec.ad.cache;

/**
 * Builds the session's platform adapter on the main thread.
 */
public class CreateAdapterJob extends BaseJob {
	final AdSession session;

	public CreateAdapterJob(AdSession session) {
		this.session = session;
	}

	@Override
	protected void execute() {
		session.createAdapter();
	}
}
