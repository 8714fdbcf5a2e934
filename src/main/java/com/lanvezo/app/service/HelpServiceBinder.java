/*
 * Binder handed out by HelpService: its start and stop calls start or stop BestvService through
 * the help service's base context. Transaction dispatch comes from ServiceStub.
 */
package com.lanvezo.app.service;

import android.content.Intent;

final class HelpServiceBinder extends ServiceStub 
{
	final HelpService service;
	
	HelpServiceBinder(HelpService helpservice)
    {
        service = helpservice;
    }

	public final void stop()
	{
		Intent intent = new Intent(service.getBaseContext(), BestvService.class);
	    service.getBaseContext().stopService(intent);
	}
 
	public final void start()
	{
		Intent intent = new Intent(service.getBaseContext(), BestvService.class);
    	service.getBaseContext().startService(intent);
	}


}
