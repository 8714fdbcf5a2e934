package com.lorvatec.monitor;

import com.lorvatec.monitor.util.SpStore;

/**
 * The app went to the background: the session's start is saved and the records kept so far are
 * uploaded.
 */
final class PauseTask implements Runnable {
	private final LorvatecMonitorAgent agent;

	PauseTask(LorvatecMonitorAgent agent) {
		this.agent = agent;
	}

	@Override
	public void run() {
		SpStore.setSessionStartTime(agent.context, agent.sessionStartTime);
		agent.upload(agent.context, SpStore.getRecords(agent.context,
				SpStore.getFirstTimeStamp(agent.context), SpStore.getSecondTimeStamp(agent.context)));
	}
}
