package com.lorvatec.monitor;

import com.lorvatec.monitor.util.SpStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first session of the process began: it is kept (with the end of the last session, when
 * the process was killed) and the records kept so far are uploaded.
 */
final class SessionStartTask implements Runnable {
	private final LorvatecMonitorAgent agent;

	SessionStartTask(LorvatecMonitorAgent agent) {
		this.agent = agent;
	}

	@Override
	public void run() {
		try {
			JSONObject record = new JSONObject();
			record.put("type", "session_start");
			record.put("start", agent.sessionStartTime);
			record.put("lastSessionStart", SpStore.getSessionStartTime(agent.context));
			SpStore.addRecord(agent.context, record);
		} catch (JSONException e) {
			return;
		}
		agent.upload(agent.context, SpStore.getRecords(agent.context,
				SpStore.getFirstTimeStamp(agent.context), SpStore.getSecondTimeStamp(agent.context)));
	}
}
