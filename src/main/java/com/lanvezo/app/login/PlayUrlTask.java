/*
 * Resolves the main playback URL for a channel id off the main thread. It reuses or refreshes the
 * urlCache record under the same expiry rule as EpgTask and returns the record's token in a
 * TokenRequest. The request is posted as message 2, so ResultHandler calls LoginCallback.onSuccess
 * with the URL, or onFailure when it is empty.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;
import android.os.Message;

import com.lanvezo.app.login.callback.LoginCallback;
import com.lanvezo.app.login.request.TokenRequest;

final class PlayUrlTask extends AsyncTask
{
	final LoginCallback	callback;
	final String				tid;
	final LoginManager			manager;

	PlayUrlTask(LoginManager app, String email, LoginCallback callback)
	{
		this.manager = app;
		// The email argument is stored as tid and used as the channel id for the cache and
		// fetchPlayUrl.
		this.tid = email;
		this.callback = callback;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		TokenRequest preq = new TokenRequest();
		
		LoginRecord item = null;
		
		long time = System.currentTimeMillis();
		
		if(!manager.urlCache.containsKey(tid)){
			
			item = manager.fetchPlayUrl(tid);
			if (item != null)
			{
				manager.urlCache.put(tid, item);
			}
		}else{
			// A failed refresh leaves the old record in place, so an expired token can still be
			// returned.
			if((time - manager.urlCache.get(tid).timestamp)>manager.cacheExpireMs){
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
			url = item.token;
		}

		// phone carries the channel id and code the URL, which is empty when no record is cached.
		preq.phone = tid;
		preq.code = url;
		preq.callback = callback;

		return preq;
	}

	@Override
	protected final void onPreExecute()
	{
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		TokenRequest preq=(TokenRequest)result;
        Message msg=new Message();
        msg.what=2;
        msg.obj=preq;
        
        manager.uiHandler.sendMessage(msg);

	}
}
