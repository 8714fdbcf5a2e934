/*
 * Empty subclass; all its behavior comes from BaseSecondFragmentActivity.
 */
package com.chinamobile.cloudapp;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

public class PreferenceActivity extends BaseSecondFragmentActivity {
}
