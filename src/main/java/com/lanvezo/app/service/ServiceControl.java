/*
 * Binder interface with two remote operations, start and stop.
 */
package com.lanvezo.app.service;

import android.os.IInterface;

public interface ServiceControl extends IInterface
{

    public abstract void stop();

    public abstract void start();
}
