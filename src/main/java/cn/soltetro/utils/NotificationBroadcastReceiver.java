/*
 * Reports a dismissed notification: when the cancel action arrives with a push id, it sends a
 * record with rtp "0" through ClickPushPage.
 */
package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.soltetro.protocol.ClickPushPage;
import cn.soltetro.protocol.UpClickPushData;

/**
 * 通知栏 点击事件处理
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	public static final String PUSH_ID_KEY = "push_id";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// -10891 marks a missing extra. It is checked again below so that only notifications that
		// carried an id are reported.
		int push_id = intent.getIntExtra(PUSH_ID_KEY, -10891);
		DebugLog.debug("pushstate","", "notification_push_id="+push_id);
		if (action.equals("notification_clicked")) {
			//处理点击事件
		}
		if (action.equals("notification_cancelled")) {
			//处理滑动清除和点击删除事件
			DebugLog.debug("pushstate","", "notification_cancelled ");
			// 上报拒绝的
			if(push_id != -10891)// 有正常数据才上报
			{
				// 上报数据
				UpClickPushData upData = new UpClickPushData();
				// The int push id is sent as a string in hid.
				upData.hid = CommUtils.intToString(push_id);
				upData.rtp = "0";
				ClickPushPage pushPage = new ClickPushPage(upData,null,null);
				pushPage.refresh(upData);
			}
		}
	}
}
