/*
 * Keeps one shared receiver instance that holds a list of footer state listeners. When a media
 * unmounted or media eject broadcast arrives, it calls each listener's onStateChanged with false;
 * other actions are ignored.
 */
package com.chinamobile.cloudapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chinamobile.cloudapp.lib.FooterStateListener;

import java.util.Enumeration;
import java.util.Vector;

public class SDCardBroadcastReceiver extends BroadcastReceiver {
	
	private static SDCardBroadcastReceiver instance;

	/**
	 * Vector synchronises add and remove, so listeners may be registered from different threads.
	 */
	private Vector<FooterStateListener> listeners = new Vector<FooterStateListener>();

	public static SDCardBroadcastReceiver getInstance() {
		if (instance == null) {
			instance = new SDCardBroadcastReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action=intent.getAction();
		if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_EJECT)){
			notifyListeners(false);
		}
	}

	public void addListener(FooterStateListener l) {
		listeners.addElement(l);
	}

	public void removeListener(FooterStateListener l) {
		listeners.removeElement(l);
	}

	private void notifyListeners(boolean isPlaying) {
		Enumeration<FooterStateListener> elements = snapshotListeners();
		while (elements.hasMoreElements()) {
			FooterStateListener listener = elements.nextElement();
			listener.onStateChanged(isPlaying);
		}
	}

	/**
	 * Iterates a clone, so a listener that adds or removes itself inside onStateChanged does not
	 * alter the set being walked.
	 */
	private Enumeration<FooterStateListener> snapshotListeners() {
		return ((Vector<FooterStateListener>) listeners.clone()).elements();
	}

}
