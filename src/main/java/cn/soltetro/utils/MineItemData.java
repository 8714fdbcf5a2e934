/*
 * Describes one row of the personal page. Its Type chooses both the icon and the click listener;
 * the text is set from outside. Both getters switch on type and fall back when it is null. A row
 * left at the default RADIO_OREDER type gets the order-radio icon and opens SolteTroClockPlay.
 */
package cn.soltetro.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import cn.soltetro.alarm.AlarmSettingActivity;
import cn.soltetro.protocol.RadioData;

import com.baidu.mobstat.StatService;
import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.alarm.SolteTroClockPlay;

import java.io.Serializable;

/**
 * 我的页面列表状态数据
 *
 */

public class MineItemData implements Serializable
{	
	private static final long serialVersionUID = 1L;
	enum Type{
		CHATROOM,
		RADIO_OREDER,
		STAR_ALARM,
		FOCUS_DJ,
		RADIO_RECORD,
		BBS,
		MY_ACTIVE;
	}
	
	Type type = Type.RADIO_OREDER;
	private String text = "";
	
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Replaces the forum label with the chat-room label and keeps the change in the field, so
	 * later calls return the new text directly.
	 */
	public String getText() {
		
		if (TextUtils.equals(text, "爱上论坛")) {
			text = "爱上聊天室";
		}
		return text;
	}
	/**
	 * Starts from the order-radio icon, which RADIO_OREDER, BBS and a null type all keep.
	 */
	public int getDrawableId() {
		
		int res = R.drawable.image_mine_orderradio;
		if (type != null) {
			switch (type) {
			case FOCUS_DJ:
				res = R.drawable.image_mine_dj;
				break;
			case CHATROOM:
				res = R.drawable.image_mine_chatroom;
				break;
			case RADIO_RECORD:
				res = R.drawable.image_mine_record;
				break;
			case STAR_ALARM:
				res = R.drawable.image_mine_alarm;
				break;
			case RADIO_OREDER:
				break;
			case MY_ACTIVE:
				res = R.drawable.image_mine_active;
				break;
			case BBS:
				break;
			default:
				break;
			
			}
		}
		return res;
	}
	
	/**
	 * Returns a new listener on each call, or null when type is null. Each listener takes its
	 * Context from the clicked view.
	 */
	public OnClickListener getClickListener() {
		OnClickListener listener = null;
		if (type != null) {
			switch (type) {
			case FOCUS_DJ:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityNavigator.openAttention(v.getContext());
					}
				};
				break;
			case CHATROOM:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A user who is not logged in only sees a toast. A logged-in user with an
						// empty room id from GetConf gets no action.
						if (!UserManager.getInstance().isLogin()) {// 还没登录
							CommUtils.showToast(v.getContext(), v.getContext().getString(R.string.send_comment_no_login));
						} else { 
							String roomId = GetConf.getInstance()
									.getSoltetroRoomId();
							if (!TextUtils.isEmpty(roomId)) {
								RadioData data = new RadioData();
								data.chat_room_id = roomId;
								data.id = "-987654321";// 特意赋一个值，控制少数UI，因为它不在解析中
								
								ActivityNavigator.openChat(v.getContext(),
										data);
							}
						}
						
					}
				};
				break;
			case RADIO_OREDER:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityNavigator.openActivity(v.getContext(),
								SolteTroClockPlay.class);
					}
				};
				break;
			case RADIO_RECORD:
				listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The statistics event is sent with a count of 1 before the records screen
						// opens.
						StatService.onEvent(v.getContext(), "clk_my_record", "点击我的录音", 1);
						ActivityNavigator.openRecords(v.getContext());
					}
				};
				break;
			case STAR_ALARM:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ActivityNavigator.openActivity(v.getContext(),
								AlarmSettingActivity.class);
					}
				};
				break;
			case MY_ACTIVE:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The URL is read from GetConf at click time, not when the listener is
						// built.
						String url = GetConf.getInstance().getMyActive_url();
						ActivityNavigator.openActionPage(v.getContext(), url, "我的活动", "");
					}
				};
				break;
			case BBS:
				listener = new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Same login gate as the chat room; a logged-in user gets a fixed forum
						// page.
						if (!UserManager.getInstance().isLogin()) {// 还没登录
							CommUtils.showToast(v.getContext(), v.getContext().getString(R.string.send_comment_no_login));
						} else { 
							ActivityNavigator.openActionPage(v.getContext(), "http://www.appsite.example/website/mycommunity/forum.html", "爱上论坛", "");
						}
					}
				};
				break;
			default:
				break;
			}
		}
		
		
		return listener;
	}
	
	
}
