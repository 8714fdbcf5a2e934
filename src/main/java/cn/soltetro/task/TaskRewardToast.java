/*
 * Shows a centered, long-duration toast with the points earned and the task name, then asks
 * TaskManager to reload so listeners pick up the changed task state.
 */
package cn.soltetro.task;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chinamobile.cloudapp.R;

public class TaskRewardToast {
	// 显示完成任务获得的积分
	public static void showPointsToast(final Context context, final String points, String content) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.dialogtask, null);
		TextView task_points = (TextView) view.findViewById(R.id.task_points);
		TextView task_name = (TextView) view.findViewById(R.id.task_name);
		// Points are prefixed with a plus sign, e.g. 5 becomes +5.
		task_points.setText("+" + points);
		task_name.setText(content);

		Toast t = new Toast(context);
		t.setGravity(Gravity.CENTER, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(view);
		t.show();
		TaskManager.getInstance().refresh(null, null);
	}
	
}
