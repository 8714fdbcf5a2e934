/*
 * A search keyword entry: the title is assigned by the caller rather than parsed, and a click runs
 * the background's actions. Sub lines and tag text are empty, and the style stays 0.
 */
package cn.soltetro.protocol;

import android.view.View;

import com.chinamobile.cloudapp.SearchFragment_Child;

/**
 * 搜索关键字
 */
public class ContentSearchData extends ContentBaseData {

	private static final long serialVersionUID = 1L;
	public ContentBackground background;
	public String title;
	public SearchFragment_Child fragment;

	public ContentSearchData() {
		background = new ContentBackground();
	}

	@Override
	public void OnClick(View v) {
		if (background != null) {
			background.OnClick(v);
		}
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getSubLine1() {
		return "";
	}

	@Override
	public String getSubLine2() {
		return "";
	}

	@Override
	public String getTagText() {
		return "";
	}

	@Override
	public int getStyleType() {
		return 0;
	}
	
	/**
	 * Style is fixed, so any value passed in is ignored.
	 */
	@Override
	public void setStyleType(String style) {
	}

}
