/*
 * Callback that TaskRunnable invokes with the finished TaskInfo, success or not.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

public interface CompletionListener {
    public void onComplete(TaskInfo taskinfo);
}
