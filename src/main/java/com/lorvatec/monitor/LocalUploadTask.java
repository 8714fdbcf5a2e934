package com.lorvatec.monitor;

import com.lorvatec.monitor.util.SpStore;

/**
 * Uploads the records kept between start and end (their times).
 */
final class LocalUploadTask implements Runnable {
	private final LorvatecMonitorAgent agent;
	private final long start;
	private final long end;

	LocalUploadTask(LorvatecMonitorAgent agent, long start, long end) {
		this.agent = agent;
		this.start = start;
		this.end = end;
	}

	@Override
	public void run() {
		agent.upload(agent.context, SpStore.getRecords(agent.context, start, end));
	}
}
