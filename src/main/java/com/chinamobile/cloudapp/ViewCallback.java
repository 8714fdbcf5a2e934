/*
 * Reports a click on a view to whatever implements this callback.
 */
package com.chinamobile.cloudapp;

import android.view.View;

public interface ViewCallback {

    void onViewClick(View view);
}
