/*
 * Callback with one method that delivers a float progress value.
 */
package com.chinamobile.cloudapp.lib;

public interface FloatCallback {
    public void onProgress(float f);
}
