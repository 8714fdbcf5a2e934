/*
 * Single-method callback that receives a boolean hasNext on each state change.
 */
package com.chinamobile.cloudapp.lib;

public interface FooterStateListener {
    public void onStateChanged(boolean hasNext);
}
