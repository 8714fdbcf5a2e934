/*
 * Singleton entry point for an Android analytics agent. The host app calls initLorvatec first to
 * store the app key and secret, choose upload hosts and start MonitorService. It then forwards
 * Activity lifecycle calls (onCreate, onResume, onPause), page and event maps, and WebView
 * resource loads to the agent. onResume and onPause measure the gaps between foreground periods
 * and hand session tasks to the shared TaskScheduler, treating a gap of 30 seconds or more as the
 * start of a new session. Page and event maps are throttled to one per second before PageRecorder
 * or EventRecorder saves them, and WebView traffic either gets an injected tracking script or goes
 * to WebEventSender.
 */
package com.lorvatec.monitor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.lorvatec.monitor.collect.EventRecorder;
import com.lorvatec.monitor.collect.PageRecorder;
import com.lorvatec.monitor.collect.Uploader;
import com.lorvatec.monitor.net.WebEventSender;
import com.lorvatec.monitor.service.MonitorService;
import com.lorvatec.monitor.storage.TaskScheduler;
import com.lorvatec.monitor.util.Logger;
import com.lorvatec.monitor.util.ServiceChecker;
import com.lorvatec.monitor.util.SpStore;

import java.util.Map;

/**
 * 数据采集器接口
 */
public class LorvatecMonitorAgent {
    /**
     * onCreate accepts an incoming Intent's data URI only when its scheme and host match this
     * pair; it ignores every other URI.
     */
    public static final String h5Scheme = "h5sdk";
    public static final String lorvatecHost = "com.lorvatec.cn";
    /**
     * Zero means no session has started in this process; onResume sets it once and onKillProcess
     * persists it.
     */
    long sessionStartTime = 0;
    /**
     * Time of the last onPause; zero means no pause is pending, and onResume resets it to zero
     * when the gap was shorter than 30 seconds.
     */
    long pauseTime = 0;
    /**
     * pageInfo copies this into each page record as the page's start time.
     */
    private long resumeTime = 0;
    /**
     * Both throttle stamps start at construction time, so a page or event reported within one
     * second of the agent's creation is dropped.
     */
    private long lastPageTime = System.currentTimeMillis();
    private long lastEventTime = System.currentTimeMillis();
    /**
     * Each task is created once and reused so that removeTask can cancel the exact instance that
     * was scheduled earlier.
     */
    private Runnable firstSessionTask = new SessionStartTask(this);
    private Runnable newSessionTask = new NewSessionTask(this);
    private Runnable pauseTask = new PauseTask(this);
    TaskScheduler taskExecutor = TaskScheduler.getInstance();
    /**
     * Only initLorvatec sets this; methods that use it before that call pass null on.
     */
    Context context;
    private static LorvatecMonitorAgent instance = null;
    /**
     * Script that onLoadResource runs inside a WebView page. With its web mode off, it reports
     * page starts, page ends and events by loading hidden iframes with relative URLs beginning
     * EGPage or EGEvent, and those loads reach onLoadResource again and go to WebEventSender.
     */
    private final static String injectedScript = "!function(){var nullKey=!1,protocol=\"https:\"==window.location.protocol?\"https:\":\"http:\",commonIdUrl=protocol+\"//dev.monitor.example/sdk/a.html\",isWeb=!1,userId=\"\",host=isWeb?protocol+\"//web.monitor.example:8089/\":\"/\",directory=isWeb?\"event?\":\"EGPage\",eventDirectory=isWeb?\"cevent?\":\"EGEvent?\",pageSave=\"\",hash=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",version=\"20160802001\",startParam=isWeb?[\"page\",\"stime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],endParam=isWeb?[\"page\",\"etime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],otherParam=isWeb?[\"uid\",\"pagetag\"]:[],eventParam=isWeb?[\"en\",\"ei\",\"ep\",\"eht\",\"id\",\"appkey\"]:[\"eventName\",\"eventId\",\"eventPro\"],cookie=new function(){this.get=function(e){var n,t=new RegExp(\"(^| )\"+e+\"=([^;]*)(;|$)\");return(n=document.cookie.match(t))?unescape(n[2]):nullKey},this.set=function(e,n){var t=new Date;t.setTime(t.getTime()+94608e7),document.cookie=e+\"=\"+escape(n)+\";expires=\"+t.toGMTString()},this.remove=function(e){var n=new Date;n.setTime(n.getTime()-1);var t=this.get(e);null!=t&&(document.cookie=a+\"=\"+t+\";expires=\"+n.toGMTString())}},session=new function(){this.get=function(e){return window.sessionStorage?window.sessionStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.sessionStorage?window.sessionStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.sessionStorage?window.sessionStorage.removeItem(e):cookie.remove(e)}},local=new function(){this.get=function(e){return window.localStorage?window.localStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.localStorage?window.localStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.localStorage?window.localStorage.removeItem(e):cookie.remove(e)}},toEncodeURIComponent=function(e){return isWeb?encodeURIComponent(e):e},roUpper=function(e){return e.replace(/(\\w)/,function(e){return e.toUpperCase()})},checkedArray=function(e,n){return\"[object \"+n+\"]\"==={}.toString.call(e)},addListeners=function(e,n,t){e.attachEvent?e.attachEvent(\"on\"+n,function(n){f.call(e,n)}):e.addEventListener&&e.addEventListener(n,t,!nullKey)},listenerHashChange=function(){var e=function(){setEnd(),sendStart()},n=function(){var e=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",n=!(e==hash);return hash=e,n};if(\"object\"==typeof window.onhashchange)if(window.onhashchange){var t=window.onhashchange;window.onhashchange=function(){t(),e()}}else window.onhashchange=e;else setInterval(function(){var t=n();t&&e()},150)},buildIframe=function(e,n){var t=!!document.all,o=navigator.userAgent.toLowerCase().match(/msie ([/d.] + ) /);o&&\"9.0\"!=o[1]||(t=!1),f=t?document.createElement('<iframe name=\"'+n+'\">'):document.createElement(\"iframe\"),f.name=n,f.width=1,f.height=1,f.src=e,f.style.display=\"none\",document.body.appendChild(f),f.onload=function(){sendStart(),this.parentNode.removeChild(this)},f.onerror=function(){userId=(new Date).getTime()+1e3*Math.floor(10*Math.random())+100*Math.floor(10*Math.random())+10*Math.floor(10*Math.random())+Math.floor(10*Math.random()),session.set(\"userId\",id),sendStart()}},send=function(e){if(!isWeb)return void sendSdk(e);var n=document.createElement(\"script\");n.src=e,n.onload=function(){this.parentNode.removeChild(this)},n.onerror=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},sendSdk=function(e){var n=document.createElement(\"iframe\");n.src=e,n.style.display=\"none\",n.onload=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},getEht=getTime=function(){return(new Date).getTime()},getPageName=function(){return(document.title||window.location.pathname)+\"_WEB\"},getStartPage=function(){var e=window.location.protocol+\"//\"+window.location.host+window.location.pathname+window.location.hash;return pageSave=toEncodeURIComponent(e)},getEndPage=function(){return endPage},getResl=function(){return window.screen.width+\"*\"+window.screen.height},getArea=function(){return document&&document.body?document.body.clientWidth+\"*\"+document.body.clientHeight:\"\"},getAppkey=function(){return _fz.appkey||_fz.config.appkey},getLang=function(){return navigator.browserLanguage?navigator.browserLanguage:navigator.language},getPagetitle=function(){return toEncodeURIComponent(document.title||\"\")},getVersion=function(){return version},getStime=function(){return getTime()},getEtime=function(){return endTime},otherP=function(){for(var e=\"\",n=0;n<otherParam.length;n++)window._fz[otherParam[n]]&&(e+=\"&\"+otherParam[n]+\"=\"+window._fz[otherParam[n]]);return e},getStartValue=function(){for(var getPage=getStartPage,url=host+(isWeb?directory:directory+\"Start?\"),i=0;i<startParam.length;i++)i>0&&(url+=\"&\"),url+=startParam[i]+\"=\"+eval(\"get\"+roUpper(startParam[i]))();return url+=otherP()},getEndValue=function(){for(var getPage=getEndPage,url=host+(isWeb?directory:directory+\"End?\"),i=0;i<endParam.length;i++)i>0&&(url+=\"&\"),url+=endParam[i]+\"=\"+eval(\"get\"+roUpper(endParam[i]))();return url+=otherP()},eventSend=function(e){var n=host+eventDirectory+e;send(n)},getId=function(){try{var e=function(e){userId=e.data,local.set(\"userId\",userId)};addListeners(window,\"message\",e)}catch(n){}return userId=local.get(\"userId\"),userId?userId:(buildIframe(commonIdUrl),!1)},endPage=\"\",endTime=\"\",sendStart=function(){var e=getStartValue();send(e);var n=local.get(\"EGPageEndTime\")&&local.get(\"EGPageEndTime\").split(\",\")||\"\";if(n){for(var t=local.get(\"EGPageEnd\")&&local.get(\"EGPageEnd\").split(\",\")||\"\",o=0;o<n.length;o++)endPage=t[o],endTime=n[o],sendEnd();local.remove(\"EGPageEnd\"),local.remove(\"EGPageEndTime\")}},sendEnd=function(){var e=getEndValue();send(e)},setEnd=function(){var e=getTime(),n=pageSave,t=[],o=[];local.get(\"EGPageEnd\")&&(t=local.get(\"EGPageEnd\").split(\",\"),o=local.get(\"EGPageEndTime\").split(\",\")),t.push(n),o.push(e),local.set(\"EGPageEnd\",t.join(\",\")),local.set(\"EGPageEndTime\",o.join(\",\"))},JsonToSpring=function(e){var n=\"\";if(JSON&&JSON.stringify)n=toEncodeURIComponent(JSON.stringify(e));else{var t=\"{\";for(var o in e)t+='\"'+o+'\":\"'+e[o]+'\"';t+=\"}\",n=toEncodeURIComponent(t)}return n},setEventValue=function(obj){for(var url=\"\",i=0;i<eventParam.length;i++){var value=\"\";i>0&&(value+=\"&\"),value+=3>i?checkedArray(obj[i],\"Object\")?eventParam[i]+\"=\"+JsonToSpring(obj[i]):eventParam[i]+\"=\"+toEncodeURIComponent(obj[i]):eventParam[i]+\"=\"+eval(\"get\"+roUpper(eventParam[i]))(),url+=value}return url},setFzInit=function(e){for(var n=0;n<e.length;n++)if(checkedArray(e[n],\"Object\"))for(var t in e[n])window._fz[t]=e[n][t];else!window._fz.appkey&&e[n].length>15&&(window._fz.appkey=e[n])},checkClick=function(){for(var e=document.body.innerHTML,n=e.match(/fz.push\\([\\S\\s]*?\\)/g),t=[],o=0;o<n.length;o++)try{var a=n[o].replace(/fz.push\\(/g,\"\").replace(/\\)/g,\"\"),i=a.split(\",\",2),r=\"{\"+a.split(\"{\")[1];i.push(r),3==i.length&&t.push(i)}catch(c){console.log(c.message)}for(var o=0;o<t.length;o++)_fz.push(t[o][0],t[o][1],t[o][2])},checkDebug=function(){document.body?checkClick():addListeners(window,\"load\",checkClick)},init=function(){var e=window._fz||[];e&&!checkedArray(e,\"Array\")||(setFzInit(e),window._fz.push=function(){var e=setEventValue(arguments);eventSend(e)},window._fz.set=function(){setFzInit(arguments)},window._fz.openApp=function(e){var n=getId();n?location.href=e+\"://com.lorvatec.cn?EgId=\"+n:setTimeout(_fz.openApp,50)}),isWeb?getId()&&sendStart():sendStart(),addListeners(window,\"unload\",setEnd),listenerHashChange(),_fz.debug&&checkDebug()}()}();";

    private LorvatecMonitorAgent() {
    }

    /**
     * Schedules a LocalUploadTask for the stored interval only when both stored time stamps are
     * positive; if either one is zero or negative, nothing is scheduled.
     */
    private void checkLocalUpload() {
        long startTime = SpStore.getFirstTimeStamp(context);
        long endTime = SpStore.getSecondTimeStamp(context);
        if (startTime > 0 && endTime > 0) {
            taskExecutor.schedule(new LocalUploadTask(this, startTime, endTime), true);
        }
    }

    /**
     * Creates the single agent on first use; synchronized so that two threads calling at the same
     * time cannot each build one.
     */
    public static synchronized LorvatecMonitorAgent getInstance() {
        if (instance == null) {
            instance = new LorvatecMonitorAgent();
        }
        return instance;
    }

    /**
     * Picks a primary and a backup upload host from the app key: the key's char codes are summed
     * and reduced mod 10, and that index selects a consecutive pair in hostList. For example, key
     * "ab" gives 97 + 98 = 195, index 5, so hostList[10] becomes the primary and hostList[11] the
     * backup. hostList therefore needs at least 20 entries, and appKey must be non-null.
     */
    private void setUploadUrl() {
        int sum = 0;
        for (int i = 0; i < GlobalConfig.appKey.length(); i++) {
            sum += GlobalConfig.appKey.charAt(i);
        }

        int index = sum % 10;
        GlobalConfig.uploadUrl = "http://" + GlobalConfig.hostList[index * 2] + ":10001";
        GlobalConfig.uploadUrlBackup = "http://" + GlobalConfig.hostList[index * 2 + 1] + ":10001";
    }

    /**
     * Hands the cached data to the Uploader obtained for this context and data.
     */
    final void upload(Context context, String cacheData) {
        Uploader.getInstance(context, cacheData).upload();
    }

    /**
     * Records an event only when more than 1000 ms have passed since the previous call. The stamp
     * is refreshed on every call, dropped ones included, so calls arriving less than a second
     * apart keep being dropped.
     */
    public void eventInfo(Context context, Map customerInfo) {
        long currentTime = System.currentTimeMillis();
        if (lastEventTime != 0 && (currentTime - lastEventTime) > 1000
                ) {

            EventRecorder.getInstance(context).recordEvent(customerInfo);
        }
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * Must run before the lifecycle and debug methods because it sets the context they use. It
     * stores the key and secret both in GlobalConfig and through SpStore, then computes the upload
     * hosts from the key.
     */
    public void initLorvatec(Context context, String appKey, String appSecret) {
        this.context = context;
        GlobalConfig.appKey = appKey;
        GlobalConfig.appSecret = appSecret;
        setUploadUrl();
        SpStore.getInstance(context).setAppKey(appKey);
        SpStore.getInstance(context).setAppSecret(appSecret);
        // 启动数据收集服务
        if (!ServiceChecker.getInstance().isServiceRunning(context, "com.lorvatec.drivermonitor.service.MonitorService")) {
            context.startService(new Intent(context, MonitorService.class));
        }
    }

    /**
     * Handles a launch from a web page. When the Activity's data URI has the h5 scheme and the
     * expected host, the EgId query value is saved as HUID and the current time as WT in the
     * private "WInfo" preferences. Other launches leave the preferences untouched.
     */
    public void onCreate(Activity activity) {
        Intent emptyIntent = activity.getIntent();
        if (emptyIntent.getData() != null) {
            Uri uri = Uri.parse(emptyIntent.getDataString());
            if (uri != null) {

                String scheme = uri.getScheme();
                String host = uri.getHost();
                if (h5Scheme.equals(scheme) && lorvatecHost.equals(host)) {
                    final SharedPreferences preferences = activity.getSharedPreferences("WInfo", 0);
                    SharedPreferences.Editor editor = preferences.edit();
                    // This is null when the URI has no EgId, and SharedPreferences then treats
                    // putString with null as removing HUID.
                    String wuid = uri.getQueryParameter("EgId");
                    String wt = System.currentTimeMillis() + "";
                    Logger.info(GlobalConfig.logTag, "save sharepreferce      " + wuid + "      " + wt);
                    editor.putString("HUID", wuid).putString("WT", wt);
                    // commit writes synchronously on the calling thread, so the values are on disk
                    // before onCreate returns.
                    editor.commit();// 提交保存
                }
            }

        }
    }

    /**
     * Persists the current session start and the kill time so that a later process can tell when
     * the app stopped; context must already have been set by initLorvatec.
     */
    public void onKillProcess() {
        SpStore.setSessionStartTime(context, sessionStartTime);
        SpStore.setLastKillTime(context, System.currentTimeMillis());
    }

    /**
     * Meant to receive every resource URL a WebView loads. A URL containing "/EGJS" makes the
     * agent run injectedScript in that page; any other URL is treated as a possible report from
     * the script and passed to WebEventSender.
     */
    public void onLoadResource(WebView view, String url) {
        if (url.contains("/EGJS")) {
            view.loadUrl("javascript:" + injectedScript);
        } else {
            WebEventSender.getInstance(context).handleH5Message(url);
        }
    }

    /**
     * Records when the app went to the background and schedules pauseTask; removing it first means
     * repeated onPause calls leave only one pending copy.
     */
    public void onPause() {
        this.pauseTime = System.currentTimeMillis();
        taskExecutor.removeTask(pauseTask).schedule(pauseTask, false);

    }

    /**
     * Cancels any pending pauseTask, starts the first session on the first resume, and then
     * decides whether the pause was long enough to count as a new session.
     */
    public void onResume() {
        resumeTime = System.currentTimeMillis();
        taskExecutor.removeTask(pauseTask);
        if (sessionStartTime == 0) {
            sessionStartTime = System.currentTimeMillis();
            taskExecutor.schedule(firstSessionTask, true);
        }
        // For example, pausing at 0 ms and resuming at 45000 ms schedules newSessionTask and
        // leaves pauseTime set, while resuming at 10000 ms clears pauseTime and continues the same
        // session.
        if (pauseTime > 0 && (System.currentTimeMillis() - pauseTime) >= 30000) {
            taskExecutor.schedule(newSessionTask, true);
        } else {
            pauseTime = 0;
        }
    }

    /**
     * Adds PST (the last resume time) and PET (now) as strings to the caller's map before saving
     * it, so the map must be mutable; it uses the same one-second throttle as eventInfo.
     */
    public void pageInfo(Context context, Map customerInfo) {
        long currentTime = System.currentTimeMillis();
        if (lastPageTime != 0 && (currentTime - lastPageTime) > 1000
                ) {
            customerInfo.put("PST", resumeTime + "");
            customerInfo.put("PET", System.currentTimeMillis() + "");
            PageRecorder.getInstance(context).savePageInfo(customerInfo);
        }
        lastPageTime = System.currentTimeMillis();
    }


    /**
     * Debug mode sends both primary and backup uploads to one test host, and turning it off
     * recomputes the hosts from the app key, so GlobalConfig.appKey must already be set. SpStore
     * uses context here, so initLorvatec must run first.
     */
    public void setDebugMode(boolean enabled) {
        GlobalConfig.debugMode = enabled;
        SpStore.getInstance(context).setDebugMode(enabled);
        if (enabled) {
            GlobalConfig.uploadUrl = "http://apptest.monitor.example:10001";
            GlobalConfig.uploadUrlBackup = "http://apptest.monitor.example:10001";
            Logger.debug(GlobalConfig.debugTag, "----------------------" + GlobalConfig.uploadUrl);
        } else {
            setUploadUrl();
        }
    }
}
