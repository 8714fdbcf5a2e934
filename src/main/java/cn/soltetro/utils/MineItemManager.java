/*
 * Keeps the ordered menu entry list as a lazily created singleton, stored as one serialized object
 * under the cache path. The list is read from disk once; if that yields nothing, six defaults are
 * created and saved. Each getItems call then removes or inserts the CHATROOM entry to match
 * GetConf's chat-room setting, without saving that change.
 */
package cn.soltetro.utils;

import android.os.Handler;
import android.os.Message;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.File;
import java.util.ArrayList;

public class MineItemManager {
	private static MineItemManager 		instance					 = null;
	private String cachePath = "";
	private ArrayList<MineItemData> items = null;
	private static final int MSG_SAVE = 1000;
	private static final long SAVE_DELAY_MS  = 3000L;
	
	/**
	 * Runs save() when MSG_SAVE arrives, on the thread whose looper the handler was created on.
	 */
	private Handler handler = new Handler() {

		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case MSG_SAVE:
				save();
				break;
			}
		}
	};
	
	private MineItemManager()
	{
		cachePath = SolteTroApplication.gFileProtocolCachePath + File.separator + "_mineItem_";// 存储地址
		init();
	}
	
	public ArrayList<MineItemData> getItems()
	{
		try{
			if(items == null)
			{
				// Loaded only while items is null, so later calls reuse the in-memory list; a load
				// that throws leaves it null and the empty-list branch takes over.
				items = (ArrayList<MineItemData>) CommUtils.loadObject(cachePath);
				ensureMyActiveItem();
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
			AppLog.logTrace("getData err "+ex);
			
		}
		if(items != null)
		{
			if(GetConf.getInstance().isChatRoomOpen() == false)
			{
				MineItemData chat = null;
				for (MineItemData item : items) {
					if(item != null && item.type == MineItemData.Type.CHATROOM)
					{
						chat = item;
						break;
					}
				}
				if(chat != null)
				{
					items.remove(chat);
				}
			}
			else
			{
				// isContains stays true when no CHATROOM entry exists, and only then is one
				// inserted as the third element.
				boolean isContains = true;
				for (MineItemData item : items) {
					if(item != null && item.type == MineItemData.Type.CHATROOM)
					{
						isContains = false;
						break;
					}
				}
				if(isContains)
				{
					MineItemData item = new MineItemData();
					item.type = MineItemData.Type.CHATROOM;
					item.setText("爱上聊天室");
					items.add(2, item);
				}
			}
		}
		else
		{
			items = new ArrayList<MineItemData>();
		}
		AppLog.logTrace("getData size  "+items.size());
		return items;
	}
	
	private void init()
	{
		getItems();
		
		// An empty list means nothing usable came from disk, so defaults are created and saved.
		if(items.size() <= 0)
		{
			initDefaultData();
		}
	}
	
	private void initDefaultData()
	{
		AppLog.logTrace("initDefaultData");
		
		MineItemData data = new MineItemData();
		data.type = MineItemData.Type.RADIO_OREDER;
		data.setText("电台预约");
		items.add(data);
		
		data = new MineItemData();
		data.type = MineItemData.Type.FOCUS_DJ;
		data.setText("关注主播");
		items.add(data);
		
		data = new MineItemData();
		data.type = MineItemData.Type.CHATROOM;
		data.setText("爱上聊天室");
		items.add(data);
		
		data = new MineItemData();
		data.type = MineItemData.Type.RADIO_RECORD;
		data.setText("电台录音");
		items.add(data);
		
		data = new MineItemData();
		data.type = MineItemData.Type.STAR_ALARM;
		data.setText("明星闹钟");
		items.add(data);
		
		data = new MineItemData();
		data.type = MineItemData.Type.MY_ACTIVE;
		data.setText("我的活动");
		items.add(data);
		
		save();
	}
	
	public static MineItemManager getInstance() {
		if (instance == null) {
			instance = new MineItemManager();
		}
		return instance;
	}
	
	/**
	 * The next getInstance then builds a new instance that reloads from disk.
	 */
	public static void clearInstance() {
		if (instance != null) {
			instance = null;
		}
	}
	
	public void setItems(ArrayList<MineItemData> itms)
	{
		items = itms;
		save();
	}
	
	/**
	 * Any pending MSG_SAVE is removed first, so calls less than 3 seconds apart produce one save 3
	 * seconds after the last call.
	 */
	private void scheduleSave() {
		this.handler.removeMessages(MSG_SAVE);
		this.handler.sendEmptyMessageDelayed(MSG_SAVE, SAVE_DELAY_MS);
	}
	
	private synchronized void save()
	{
		// Writes the whole list each time, and synchronized keeps two save calls on this instance
		// from overlapping.
		for (MineItemData item : items) {
			AppLog.logTrace("save "+item.getText());
		}
		CommUtils.saveObject(items, cachePath);
	}
	
	private void ensureMyActiveItem()
	{
		// A null or empty list is skipped because init fills it with defaults that already include
		// MY_ACTIVE; otherwise a missing MY_ACTIVE entry is appended at the end.
		if(items != null && items.size() > 0)
		{
			boolean isContains = true;
			for (MineItemData item : items) {
				if(item != null && item.type == MineItemData.Type.MY_ACTIVE)
				{
					isContains = false;
					break;
				}
			}
			if(isContains)
			{
				MineItemData data = new MineItemData();
				data.type = MineItemData.Type.MY_ACTIVE;
				data.setText("我的活动");
				items.add(data);
			}
		}
	}
}
