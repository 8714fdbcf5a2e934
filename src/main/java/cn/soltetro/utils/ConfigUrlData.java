package cn.soltetro.utils;

import android.text.TextUtils;

import com.chinamobile.cloudapp.lib.SolteTroApplication;

import java.io.Serializable;

/**
 * Singleton holding the page URLs sent by the server. They are persisted to ConfigUrlData.dat so
 * they survive restarts.
 */
public class ConfigUrlData implements Serializable {

	private static ConfigUrlData gConfigUrlData = null;
	public static ConfigUrlData getInstance() {
		if (gConfigUrlData == null) {
			gConfigUrlData = new ConfigUrlData();
		}
		return gConfigUrlData;
	}
	/**
	 * The saved file is read once, when getInstance first creates the instance.
	 */
	private ConfigUrlData() {
		loadData();
	}

	
	private static final long serialVersionUID = 1L;
	
	private String mSavePath;
	
	private String m_category_root = "";		// 分类基础url
	
	private String m_play_pages = "";			// 播放页面url列表
	private String m_recommend_page_list = "";	// 推荐页面url列表
	
    public String getM_category_root() {
		return m_category_root;
	}
    
    public String getM_play_pages() {
		return m_play_pages;
	}
	
	public String getM_recommend_page_list() {
		return m_recommend_page_list;
	}
	/**
	 * 加载数据
	 */
	private void loadData() {
		mSavePath = SolteTroApplication.gFilePath + "ConfigUrlData.dat";
		ConfigUrlData data = (ConfigUrlData) SerializationUtil.readObjectFromFile(mSavePath);
		if (data != null) {
			// Only the three URL fields are copied. mSavePath is always set from the current
			// gFilePath.
			m_recommend_page_list = data.m_recommend_page_list;
			m_category_root = data.m_category_root;
			m_play_pages = data.m_play_pages;
		}
	}

	/**
	 * 保存数据
	 */
	private void saveData() {
		SerializationUtil.writeObjectToFile(this, mSavePath);
	}
	/**
	 * 设置分类url基础信息
	 */
	public void setM_category_root(String url) {
		// Empty values are ignored, and the file is written only when the value actually changes.
		// The same holds for the other setters.
		if (!TextUtils.isEmpty(url) && 
				m_category_root != null && !m_category_root.equals(url)) {
			this.m_category_root = url;
			saveData();
		}
	}
	/**
	 * 设置基础信息中播放的url列表
	 */
	public void setM_play_pages(String m_play_pages) {
		if (!TextUtils.isEmpty(m_play_pages) && 
				this.m_play_pages != null && !this.m_play_pages.equals(m_play_pages)) {
			this.m_play_pages = m_play_pages;
			saveData();
		}
	}
	/**
	 * 设置基础信息的推荐页面列表
	 */
	public void setM_recommend_page_list(String m_recommend_page_list) {
		if (!TextUtils.isEmpty(m_recommend_page_list) && 
				this.m_recommend_page_list != null && !this.m_recommend_page_list.equals(m_recommend_page_list)) {
			this.m_recommend_page_list = m_recommend_page_list;
			saveData();
		}
	}
	}
