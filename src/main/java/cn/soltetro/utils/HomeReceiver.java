/*
 * Stops the player when a task-removed broadcast names this app's package; every other action or
 * package is ignored.
 */
package cn.soltetro.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * home键广播接收器
 */
public class HomeReceiver extends BroadcastReceiver {
 
	private static final String TASK_REMOVED_ACTION ="lenovo.intent.action.TASK_REMOVED_FROM_RECENT";// /手机优化软件后台关闭程序广播
    private static final String SOLTETRO_PACKAGE = "com.chinamobile.cloudapp";				  // / APP包名
    
	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both checks call equals on the constants, so a null action or a missing package extra
        // simply fails the match.
        if(TASK_REMOVED_ACTION.equals(action)){
        	String packageName = intent.getStringExtra("package");
        	if(SOLTETRO_PACKAGE.equals(packageName)){
				PlayerManager.getInstance().stop();
			}
        }
    }
	
}
