/*
 * Serializable value holder for an album refresh: two RefreshData objects plus parent id, title
 * and logo strings.
 */
package com.chinamobile.cloudapp;

import cn.soltetro.protocol.RefreshData;

import java.io.Serializable;

public class albumUpdateData implements Serializable {

    private static final long serialVersionUID = 1L;
    public RefreshData data1;
    public RefreshData data2;
    public String parent_id;
    public String title;
    public String logo;

}
