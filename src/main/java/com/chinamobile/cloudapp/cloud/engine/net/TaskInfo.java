/*
 * Mutable carrier for one network task. Callers fill in the request model, HTTP method, expected
 * result type and an optional direct URL. RequestDispatcher then records the final URL and raw
 * response, and TaskRunnable parses that response into code, msg and returnModel before passing
 * the same object to its CompletionListener. The class has no synchronization of its own.
 */
package com.chinamobile.cloudapp.cloud.engine.net;

/**
 * 一个线程任务信息类，用来拼请求参数和接收返回值
 */
public class TaskInfo {
    //返回值类型
    private Class<? extends Object> returnModelClass;
    //http请求类型
    private HttpTypeEnum requestType;
    //返回值的数据类型
    private ReturnDataClassTypeEnum returnDataClassType;
    //请求参数
    private BaseRequest requestModel;
    private String mapKey = "";
    //返回结果,用户判断返回处理结果的值，包含实体类列表或者对象
    private Object returnModel;
    //请求url
    private String requestUrl = "";
    //返回的json字符串
    private String returnJson = "";
    /**
     * Stays -1 unless the parsed response has a non-null code, so -1 marks a response that was
     * empty, unparsable or had no code. HttpUtils failures arrive as -200 or -300.
     */
    private int code = -1;
    private String msg = "";
    /**
     * When non-empty, RequestDispatcher requests this URL as is instead of building one from the
     * request model.
     */
    private String directUrl = "";
    //true表示返回结果回到主线程
    private boolean isMainThread = true;

    /**
     * Target class for fastjson parsing of the response's data field. When it is null,
     * TaskRunnable leaves returnModel null.
     */
    public void setReturnModelClass(Class<? extends Object> returnModelClass) {
        this.returnModelClass = returnModelClass;
    }

    public Class<? extends Object> getReturnModelClass() {
        return returnModelClass;
    }

    public void setMainThread(boolean mainThread) {
        isMainThread = mainThread;
    }

    public boolean isMainThread() {
        return isMainThread;
    }

    public void setRequestType(HttpTypeEnum requestType) {
        this.requestType = requestType;
        // A null type is replaced by get, so the field is never null after this setter runs.
        // Before any call it is still null.
        if (requestType == null) {
            this.requestType = HttpTypeEnum.get;
        }
    }

    public HttpTypeEnum getRequestType() {
        return requestType;
    }

    public void setReturnDataClassType(ReturnDataClassTypeEnum returnDataClassType) {
        this.returnDataClassType = returnDataClassType;
        // A null type is replaced by object. TaskRunnable parses data into a single object for
        // object and into a list for list, and leaves returnModel null for any other value.
        if (returnDataClassType == null) {
            this.returnDataClassType = ReturnDataClassTypeEnum.object;
        }
    }

    public ReturnDataClassTypeEnum getReturnDataClassType() {
        return returnDataClassType;
    }

    public void setRequestModel(BaseRequest requestModel) {
        this.requestModel = requestModel;
    }

    public BaseRequest getRequestModel() {
        return requestModel;
    }

    public void setMapKey(String mapKey) {
        this.mapKey = mapKey;
    }

    public String getMapKey() {
        return mapKey;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * RequestDispatcher sets this to the URL actually requested, including any query string.
     */
    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setReturnJson(String returnJson) {
        this.returnJson = returnJson;
    }

    public String getReturnJson() {
        return returnJson;
    }

    public void setReturnModel(Object returnModel) {
        this.returnModel = returnModel;
    }

    public Object getReturnModel() {
        return returnModel;
    }

    public void setDirectUrl(String directUrl) {
        this.directUrl = directUrl;
    }

    public String getDirectUrl() {
        return directUrl;
    }

    @Override
    public String toString() {
        // The output embeds returnJson, so its length grows with the response body.
        return "TaskInfo [returnModelClass=" + returnModelClass
                + ", httpRequestType=" + requestType
                + ", returnDataClassTypeEnum=" + returnDataClassType
                + ", requestModel=" + requestModel
                + ", returnModel=" + returnModel
                + ", requestUrl=" + requestUrl + ", returnJson=" + returnJson
                + ", code=" + code + ", msg=" + msg + ", mapKey="
                + mapKey + ", isMainThread=" + isMainThread + "]";
    }

}
