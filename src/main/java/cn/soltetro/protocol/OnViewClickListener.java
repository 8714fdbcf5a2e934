/*
 * Callback interface that receives a clicked view together with an accompanying string.
 */
package cn.soltetro.protocol;

import android.view.View;

/**
 * view点击监听者接口类
 * 
 */
public interface OnViewClickListener {
	public abstract void onClick(View view, String str);
}
