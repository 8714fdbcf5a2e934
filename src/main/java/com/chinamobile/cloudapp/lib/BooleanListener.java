/*
 * Listener with one method that receives the new on or off status.
 */
package com.chinamobile.cloudapp.lib;

public interface BooleanListener {
    public void onToggled(boolean status);
}
