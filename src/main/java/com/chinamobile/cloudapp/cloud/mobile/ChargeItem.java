package com.chinamobile.cloudapp.cloud.mobile;

import java.io.Serializable;

/**
 * 会员项: one kind of membership and whether the user holds it.
 */
public class ChargeItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_MIGU = 0;
    public static final int TYPE_GUOGUANG = 1;
    public static final int TYPE_YOUKU = 2;
    public static final int TYPE_MANGO = 3;

    private final int type;
    private final boolean enabled;

    public ChargeItem(int type, boolean enabled) {
        this.type = type;
        this.enabled = enabled;
    }

    /**
     * TYPE_MIGU, TYPE_GUOGUANG, TYPE_YOUKU or TYPE_MANGO
     */
    public int getType() {
        return type;
    }

    /**
     * true when the user holds this membership
     */
    public boolean isEnabled() {
        return enabled;
    }
}
