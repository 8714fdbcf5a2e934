/*
 * Listener with a per-task onResult taking a TaskInfo and an onFinished taking a boolean.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

public interface ResponseListener {
    void onFinished(boolean allSucceed);

    void onResult(TaskInfo taskInfo);
}
