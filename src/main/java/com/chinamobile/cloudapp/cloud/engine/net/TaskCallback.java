/*
 * Single-method callback interface that hands a TaskInfo to onTaskReady.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

public interface TaskCallback {
    public void onTaskReady(TaskInfo taskInfo);
}
