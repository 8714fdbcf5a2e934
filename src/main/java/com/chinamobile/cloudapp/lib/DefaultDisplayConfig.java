package com.chinamobile.cloudapp.lib;

/**
 * Each override returns a fixed constant and keeps no state.
 */
public class DefaultDisplayConfig extends com.nostra13.universalimageloader.core.a_2 {

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public String b() {
        return "";
    }

    @Override
    public String c() {
        return "";
    }

    @Override
    public int d() {
        return 0;
    }

}
