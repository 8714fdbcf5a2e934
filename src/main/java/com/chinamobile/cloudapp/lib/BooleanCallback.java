/*
 * Callback with one method that hands a changed boolean value to its implementer.
 */
package com.chinamobile.cloudapp.lib;

public interface BooleanCallback {
    public void onValueChanged(boolean value);
}
