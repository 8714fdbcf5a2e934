/*
 * Base for recommendation list holders: a subclass builds itemView and fills it from a
 * RecomBaseData item in bind.
 */
package com.chinamobile.cloudapp.layout;

import android.view.View;

import cn.soltetro.protocol.RecomBaseData;

public abstract class RecomHolder {

    public static final int DEFAULT_VALUE = 1000;
    public RecomBaseData data;// 界面数据

    public View itemView;

    public abstract void bind(RecomBaseData data);
}
