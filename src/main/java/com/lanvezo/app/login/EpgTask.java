/*
 * Looks up the playback URL for one program slot of a channel on a background thread. It makes
 * sure the manager's urlCache holds a record for the channel that is no older than cacheExpireMs,
 * calling fetchPlayUrl when the record is missing or stale. It then reads the record's extras map
 * under a day-and-time key. The URL is sent in a LoginRequest as message 3 to the manager's
 * uiHandler, where ResultHandler passes it to the AuthCallback or reports failure.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.AuthCallback;
import com.lanvezo.app.login.request.LoginRequest;

final class EpgTask extends AsyncTask
{
	final AuthCallback			callback;
	final String				tid;
	final String				day;
	final LoginManager			manager;
	final String				time;

	EpgTask(LoginManager app, String pid, String day, String time, AuthCallback callback)
	{

		this.manager = app;
		this.tid = pid;
		this.day = day;
		this.time = time;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		LoginRequest lreq=new LoginRequest();
		
		LoginRecord item = null;
		
		long now = System.currentTimeMillis();
		
		// A first fetch is cached only when it returns a record, so a failed fetch leaves no entry
		// and the next call tries again.
		if(!manager.urlCache.containsKey(tid)){
			
			item = manager.fetchPlayUrl(tid);
			if (item != null)
			{
				manager.urlCache.put(tid, item);
			}
		}else{
			// On refresh the new values are copied into the cached object rather than replacing
			// it; if the refetch fails, the stale record stays and is still read below.
			if((now - manager.urlCache.get(tid).timestamp)>manager.cacheExpireMs){
				item = manager.fetchPlayUrl(tid);
				if (item != null)
				{
					LoginRecord old = manager.urlCache.get(tid);
					old.timestamp = item.timestamp;
					old.token = item.token;
					old.extras = item.extras;
				}
			}
		}
		
		item = manager.urlCache.get(tid);
		String url = "";
		
		if (item != null)
		{
			// day needs at least five characters or substring throws. The key matches the one
			// fetchPlayUrl builds, e.g. day "abcdeXY" and time "t1" give "abcde t1".
			String dd = day.substring(0,5);
			String tt = time;
			
			String ekey = String.format("%s %s",dd,tt);
			if (item.extras != null && item.extras.containsKey(ekey))
			{
				url = item.extras.get(ekey);
			}
		}
		
		// LoginRequest fields act as carriers: account is the channel id, password the found URL
		// (empty when none), deviceToken the day and nonce the time; ResultHandler reads only
		// password and callback.
		lreq.account=tid;
		lreq.password = url;
		lreq.deviceToken=day;
		lreq.nonce=time;
		lreq.callback=callback;
		

		return lreq;
	}

	@Override
	protected final void onPreExecute()
	{

	}

	@Override
	protected final void onPostExecute(Object result)
	{
		LoginRequest lreq=(LoginRequest)result;
		Message msg=new Message();
		msg.what=3;
		msg.obj=lreq;
		
		manager.uiHandler.sendMessage(msg);

	}
}
