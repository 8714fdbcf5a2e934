package com.lorvatec.monitor;

import com.lorvatec.monitor.util.SpStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app came back after 30 s or more away: the session that ended at the pause is kept and a
 * new one begins now.
 */
final class NewSessionTask implements Runnable {
	private final LorvatecMonitorAgent agent;

	NewSessionTask(LorvatecMonitorAgent agent) {
		this.agent = agent;
	}

	@Override
	public void run() {
		try {
			JSONObject end = new JSONObject();
			end.put("type", "session_end");
			end.put("start", agent.sessionStartTime);
			end.put("end", agent.pauseTime);
			SpStore.addRecord(agent.context, end);
			agent.sessionStartTime = System.currentTimeMillis();
			agent.pauseTime = 0;
			JSONObject start = new JSONObject();
			start.put("type", "session_start");
			start.put("start", agent.sessionStartTime);
			SpStore.addRecord(agent.context, start);
		} catch (JSONException e) {
			// records are built from numbers and fixed names only
		}
	}
}
