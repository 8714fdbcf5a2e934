/*
 * Adapts a GeneralBaseData to the ContentBaseData interface by forwarding each display, style, tag
 * and click call to the wrapped data when it is set; with no data, getters return a default and
 * setStyleType does nothing.
 */
package cn.soltetro.protocol;

import android.view.View;

public class ContentGeneralBaseData extends ContentBaseData {

	private static final long serialVersionUID = 1L;
	public GeneralBaseData data;

	@Override
	public void OnClick(View v) {
		if (data != null) {
			data.onClick(v);
		}
	}

	@Override
	public String getTitle() {
		String ret = "";
		ret = data != null ? data.getTitle() : ret;
		return ret;
	}

	@Override
	public String getSubLine1() {
		String ret = "";
		ret = data != null ? data.getSubLine1() : ret;
		return ret;
	}

	@Override
	public String getSubLine2() {
		String ret = "";
		ret = data != null ? data.getSubLine2() : ret;
		return ret;
	}

	@Override
	public int getshowtype() {
		int ret = 0;
		if (data != null) {
			ret = data.getshowtype();
		}
		return ret;
	}

	@Override
	public String getTagText() {
		// Unlike the empty-string titles, the tag text default is null.
		String ret = null;
		ret = data != null ? data.getTagText() : ret;
		return ret;
	}

	@Override
	public int getTagColor() {
		// Without data the base class colour, normally the default tag colour, is returned.
		int ret = super.getTagColor();
		ret = data != null ? data.getTagColor() : ret;
		return ret;
	}

	public int getRecomBaseType() {
		int ret = super.getRecomBaseType();
		ret = data != null ? data.getRecomBaseType() : ret;
		return ret;
	}

	/**
	 * Set data first: the value reaches data only if present, and the getter then reads data, so
	 * data assigned later hides this value.
	 */
	public void setRecomBaseType(int recomBaseType) {
		super.setRecomBaseType(recomBaseType);
		if (data != null) {
			data.setRecomBaseType(recomBaseType);
		}
	}
	@Override
	public int getStyleType() {
		int ret = 0;
		ret = data != null ? data.getStyleType() : ret;
		return ret;
	}
	
	@Override
	public void setStyleType(String style) {
		// With no data the style is dropped, so data must be assigned before this call.
		if (data != null) {
			data.setStyleType(style);
		} 
	}

}
