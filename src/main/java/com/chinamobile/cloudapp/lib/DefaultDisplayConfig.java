package com.chinamobile.cloudapp.lib;

/**
 * Each method returns a fixed constant and keeps no state.
 */
public class DefaultDisplayConfig {

    public boolean a() {
        return false;
    }

    public String b() {
        return "";
    }

    public String c() {
        return "";
    }

    public int d() {
        return 0;
    }

}
