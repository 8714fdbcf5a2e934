/*
 * Base for listing items: maps server style strings to numeric UI types, converts "#" colour
 * strings to a tag colour int, and stores the recommendation type. Subclasses supply titles, sub
 * lines, tag text, click handling and style storage.
 */
package cn.soltetro.protocol;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import java.io.Serializable;

public abstract class ContentBaseData implements Serializable {
	public static final int UITypeNone = 0;
	public static final String StyleRadio1 = "STYLE_RADIO_1";
	public static final String StyleRadio2 = "STYLE_RADIO_2";
	public static final String StyleRadio3 = "STYLE_RADIO_3";
	public static final int UITypeRadio1 = 11;
	public static final int UITypeRadio2 = 12;
	public static final int UITypeRadio3 = 13;// 此类型为直播节目
	
	public static final String StyleAlbum1 = "STYLE_ALBUM_1"; 
	public static final String StyleAlbum2 = "STYLE_ALBUM_2";
	public static final int UITypeAlbum1 = 21;
	public static final int UITypeAlbum2 = 22; 
	
	public static final String StyleStarDj1 = "STYLE_STARDJ_1"; 
	public static final String StyleStarDj2 = "STYLE_STARDJ_2";
	public static final int UITypeStarDj1 = 31;
	public static final int UITypeStarDj2 = 32; 
	
	public int titleLines = 1;
	/**
	 * Default tag colour, also kept whenever conversion fails.
	 */
	private int tagColor = 0xFFFC6137;

	private static final long serialVersionUID = 1L;

	/**
	 * Base value 0; ContentGeneralBaseData overrides it.
	 */
	public int getshowtype() {
		return 0;
	}

	public int getTagColor() {
		return tagColor;
	}

	public void setTagColor(String color) {
		tagColor = convertTagColor(color);
	}

	public static int convertTagColor(String color) {
		int tagColor = 0xFFFC6137;
		if (!TextUtils.isEmpty(color)) {
			// Only "#" strings are parsed: "#FF0000" converts, but "red" keeps the default even
			// though Color.parseColor accepts some names.
			if (color.startsWith("#")) {
				try {
					tagColor = Color.parseColor(color);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return tagColor;
	}
	
	public static int convertStyle2UIType(String style) {
		int styleType = UITypeNone;
		
		// Matching is exact and case-sensitive: "STYLE_ALBUM_2" gives 22, while "style_album_2" or
		// null gives UITypeNone.
		if (!TextUtils.isEmpty(style)) {
			if (style.equals(StyleRadio1)) {
				styleType = UITypeRadio1;
			} else if (style.equals(StyleRadio2)) {
				styleType = UITypeRadio2;
			} else if (style.equals(StyleRadio3)) {
				styleType = UITypeRadio3;
			}else if (style.equals(StyleAlbum1)) {
				styleType = UITypeAlbum1;
			} else if (style.equals(StyleAlbum2)) {
				styleType = UITypeAlbum2;  
			}else if (style.equals(StyleStarDj1)) {
				styleType = UITypeStarDj1;
			} else if (style.equals(StyleStarDj2)) {
				styleType = UITypeStarDj2;   
			}
		}
	return styleType;
	}

	public abstract String getTitle();

	public abstract String getSubLine1();
	
	public abstract String getSubLine2();

	public abstract String getTagText();

	public abstract void OnClick(View v);

	public abstract int getStyleType();

	public abstract void setStyleType(String style);
	
	public int getRecomBaseType() {
		return recomBaseType;
	}

	public void setRecomBaseType(int recomBaseType) {
		this.recomBaseType = recomBaseType;
	}
	
	/**
	 * 0 until setRecomBaseType is called.
	 */
	private int recomBaseType;
}
