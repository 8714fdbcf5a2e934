/*
 * Starts BestvService from the given Context. Any exception from building the intent or calling
 * startService is printed and swallowed, so the caller gets no failure signal.
 */
package com.lanvezo.app.service;

import android.content.Context;
import android.content.Intent;

public final class ServiceStarter
{
    public static void start(Context ctx)
    {
        try
        {
            Intent intent = new Intent(ctx, BestvService.class);
            ctx.startService(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
	
	
	
}
