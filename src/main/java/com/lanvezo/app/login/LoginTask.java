/*
 * Background task that builds a request map from the action name plus any extra parameters and
 * passes it to the owning LoginManager's sendPayload, returning its boolean result. The pre- and
 * post-execute hooks are empty, so that result goes nowhere.
 */
package com.lanvezo.app.login;

import android.os.AsyncTask;

import java.util.HashMap;

final class LoginTask extends AsyncTask
{

    protected final Object doInBackground(Object aobj[])
    {
        HashMap hashmap = new HashMap();
        hashmap.put("action", action);
        // A null map is allowed, and then only the action entry is sent; a parameter keyed
        // "action" would overwrite the action put above.
        if(params != null)
            hashmap.putAll(params);
        return Boolean.valueOf(owner.sendPayload(hashmap));
    }

    protected final void onPostExecute(Object obj)
    {
    }

    protected final void onPreExecute()
    {
    }

    final String action;
    final HashMap params;
    final LoginManager owner;

    LoginTask(LoginManager loginmanager, String s, HashMap hashmap)
    {
        owner = loginmanager;
        action = s;
        params = hashmap;
    }
}
