/*
 * Binder for BestvService whose start and stop transactions are accepted but do nothing.
 */
package com.lanvezo.app.service;

final class BestvServiceBinder extends ServiceStub 
{
	final BestvService service;
	
	BestvServiceBinder(BestvService helpservice)
    {
        service = helpservice;
    }

	public final void stop() {}
 
	public final void start() {}


}
