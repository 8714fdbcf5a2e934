/*
 * Runs one TaskInfo on whatever thread executes it. It sends the request through
 * RequestDispatcher, copies code and msg from the JSON reply into the task, and parses the data
 * field with fastjson into the task's returnModelClass. It then reports to the CompletionListener
 * from the finally block, so the callback runs once per run() call even when the response is empty
 * or parsing throws.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRunnable implements Runnable {
    private CompletionListener callback;
    public TaskInfo taskInfo;
    /**
     * Set to the wall-clock time when run starts, and 0 before that.
     */
    public long startTime = 0;

    public TaskRunnable(TaskInfo taskInfo, CompletionListener callback) {
        this.taskInfo = taskInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        startTime = System.currentTimeMillis();
        try {
            if (taskInfo != null) {
                //发起无状态同步请求
                String returnMsgJson = RequestDispatcher.executeRequest(taskInfo);
                if (TextUtils.isEmpty(returnMsgJson)) {
                    // Returning here still runs the finally block, so the listener is notified
                    // with code unchanged and no new model.
                    return;
                }
                // An HttpUtils timeout or I/O error arrives as a code/msg object without data, so
                // code becomes -200 or -300 and returnModel is set to null. Non-JSON text throws
                // here and goes to the catch.
                JSONObject backJson = new JSONObject(returnMsgJson);
                //设置结果值
                if (!backJson.isNull("code")) {
                    int code = backJson.getInt("code");
                    taskInfo.setCode(code);
                }
                if (!backJson.isNull("msg")) {
                    String msg = backJson.getString("msg");
                    taskInfo.setMsg(msg);
                }
                Object returnModel = null;
                //设置returnModel
                ReturnDataClassTypeEnum returnDataType = taskInfo.getReturnDataClassType();
                if (!backJson.isNull("data") && taskInfo.getReturnModelClass() != null) {
                    // If data has the wrong shape for the chosen type, e.g. an object when list is
                    // expected, the getter throws. The catch then skips setReturnModel, and the
                    // task keeps whatever returnModel it had.
                    if (ReturnDataClassTypeEnum.list == returnDataType) {
                        JSONArray jsonArray = backJson.getJSONArray("data");
                        String jsonStr = jsonArray.toString();
                        returnModel = JSON.parseArray(jsonStr, taskInfo.getReturnModelClass());
                    } else if (ReturnDataClassTypeEnum.object == returnDataType) {
                        JSONObject jsonObject = backJson.getJSONObject("data");
                        String jsonStr = jsonObject.toString();
                        returnModel = JSON.parseObject(jsonStr, taskInfo.getReturnModelClass());
                    }
                }
                taskInfo.setReturnModel(returnModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (callback != null) {
                callback.onComplete(taskInfo);
            }
        }
        return;
    }
}
