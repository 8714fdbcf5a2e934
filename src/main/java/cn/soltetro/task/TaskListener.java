/*
 * Callback that TaskManager invokes after a task list reload succeeds.
 */
package cn.soltetro.task;

public interface TaskListener{

	/**
	 * 任务变化接口
	 */
	public void onTasksChanged();
	
}
