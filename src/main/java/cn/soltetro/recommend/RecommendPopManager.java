/*
 * Decides whether to show the recommendation popup, and opens it. loadRecommend fetches pop_up
 * items through a single reused RecommendSlideProtocol. On an OK or data-not-changed message the
 * handler calls checkAndShow, which opens the popup only when there are items, the server's time
 * window contains now, and uptime plus item ids differ from the signature saved in preferences.
 * The popup reads the items through getItems and calls saveState, so the same window and item set
 * are not shown twice.
 */
package cn.soltetro.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.soltetro.alarm.PrefsUtil;
import cn.soltetro.protocol.RecommendSlideItem;
import cn.soltetro.protocol.RecommendSlideProtocol;
import cn.soltetro.protocol.UpRecommendTripleData;
import cn.soltetro.utils.ActivityNavigator;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendPopManager {
    
    // 单例管理
    private static RecommendPopManager instance;
    
    private Context context;
    private RecommendSlideProtocol protocol;
    /**
     * Empty until checkAndShow replaces it with the protocol's own list, which the popup activity
     * then reads by reference.
     */
    private List<RecommendSlideItem> items = new ArrayList<RecommendSlideItem>();
    
    /**
     * 获取单例，不存在时创建
     * @context 上下文变量
     * @return 实例
     */
    public static RecommendPopManager getInstance(Context context) {
        // Keeps the context from the first call; later contexts are ignored.
        if (instance == null) {
            instance = new RecommendPopManager(context);
        }
        return instance;
    }
    
    /**
     * 构造函数
     * @context 上下文变量
     */
    public RecommendPopManager(Context context) {
        super();
        this.context = context;
    }
    
    /**
     * 启动一个Protocol来获取数据，获取完数据则通过MSG消息通知
     */
    public void loadRecommend() {
    	if (protocol == null) {
    	    // The protocol is built once with this manager's handler and no wait dialog. Every
    	    // call, the first included, then requests fresh data.
    	    protocol = new RecommendSlideProtocol(null, buildRequestData(), handler, null);
    	    protocol.setShowWaitDialogState(false);
    	}
    	
    	protocol.refresh(buildRequestData());
    }
    
    /**
     * 构造一个请求参数
     * @return 请求参数
     */
    public UpRecommendTripleData buildRequestData() {
        UpRecommendTripleData para = new UpRecommendTripleData();
        para.rid = "";
        para.rtp = "pop_up";
        return para;
    }
    
    /**
     * 获取服务器返回的项目列表
     * @return 轮播项目列表
     */
    public List<RecommendSlideItem> getServerItems() {
        if (protocol == null) {
            return null;
        }
        
        return protocol.mData;
    }
    
    /**
     * 获取界面用的项目列表
     * @return 轮播项目列表
     */
    public List<RecommendSlideItem> getItems() {
        return items;
    }
    
    /**
     * 检测是否需要显示出来,如果需要则调用openRecommendActivity方法
     * 不需要显示的情况包括：
     * 1、没有数据可显示
     * 2、此项目之前用户已经看过了
     * 3、当前时间不在服务器返回的规定区间
     * 需要显示的情况：
     * 1、有数据
     * 2、当前时间在服务器指定的时间区间内
     * 3、此项目之前用户没有看过
     */
    public void checkAndShow() {
        // Needs loadRecommend to have created the protocol; the handler calls this only after a
        // reply message.
        items = protocol.mData;
        if (items == null || items.size() == 0) {
            return;
        }

        String uptime = protocol.uptime;
        if (TextUtils.isEmpty(uptime)) {
            return;
        }

        // 检测版本项目id, 判断是否已经查看，如果已经查看则不显示
        String ids = uptime + buildItemIds();
        // saveState writes the saved value in the same uptime-plus-ids form, so an unchanged
        // window and item list stop here.
        String preIds = PrefsUtil.getString(context, RecommendPrefs.PREF_NAME, RecommendPrefs.KEY_ID, "");
        if (ids.equals(preIds)) {
            return;
        }
        
        // 解析时间区间
        String startTime = "";
        String endTime = "";
        // uptime has the form start~end or just start, each in DateParser's yyyy-MM-dd HH:mm
        // pattern. A missing end stays empty, parses to 0 and leaves the window open-ended.
        String[] split = uptime.split("~");
        if (split != null) {
            if (split.length == 1) {
                startTime = split[0];
            } else if (split.length == 2) {
                startTime = split[0];
                endTime = split[1];
            }
            
            // 解析时间区间
            long startLong = DateParser.parseDateTime(startTime);
            long endLong = DateParser.parseDateTime(endTime);
            long currentLong = System.currentTimeMillis();
            
            // A start that cannot be parsed also becomes 0, so only the end bound then limits
            // display.
            if (endLong > 0){
                if (currentLong >= startLong && currentLong <= endLong) {
                	openRecommendActivity();
                }
            } else {
                if (currentLong >= startLong) {
                	openRecommendActivity();
                }
            }
        }
    }
    
    /**
     * 显示界面
     */
    public void openRecommendActivity() {
        Intent intent = new Intent(context, recommendActivity.class);
        // The context may not be an Activity, and starting an activity from a non-Activity context
        // requires the new-task flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        
        Activity activity = ActivityNavigator.toActivity(context);
        if (activity != null) {
        	activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    	}
    }
    
    /**
     * 构造项目id组合，把各项目id依次拼接起来
     * @return 项目id组合
     */
    public String buildItemIds() {
        List<RecommendSlideItem> items = getServerItems();
        if (items == null || items.size() == 0) {
            return "";
        }
        
        StringBuilder sb = new StringBuilder();
        for (RecommendSlideItem item : items) {
            // Null ids are skipped; e.g. ids a1, null and b2 give a1b2, which is appended after
            // uptime to form the stored signature.
            if (item._id != null) {
                sb.append(item._id);
            }
        }
        
        return sb.toString();
    }
    
    /**
     * 记录状态
     */
    public void saveState() {
        // Builds the same signature as checkAndShow, with a null uptime treated as empty, so the
        // check there matches after this runs.
        String prefix = protocol.uptime;
        prefix = prefix == null ? "" : prefix;
        String ids = prefix + buildItemIds();
        
        // 记录状态
        PrefsUtil.putString(context, RecommendPrefs.PREF_NAME, RecommendPrefs.KEY_ID, ids);
    }
    
    /**
     * 关闭界面
     */
    public void closeActivity(Activity activity) {
    	if (activity != null) {
    	    activity.finish();
    	    activity.overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
    	}
    }
    
    /**
     * 消息回调handler
     */
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case RecommendSlideProtocol.MSG_WHAT_OK:
    		case RecommendSlideProtocol.MSG_WHAT_DATA_NOT_CHANGE:    			   
    		    checkAndShow();
                break;
    		default:
    			break;
    		}
    	}
    };
}
