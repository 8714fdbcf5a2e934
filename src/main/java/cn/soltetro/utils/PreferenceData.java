/*
 * Holds one saved favourite, with a kind taken from the TypeCommon, TypeCollectRadio or
 * TypeCollectAlbum constants.
 */
package cn.soltetro.utils;

import java.io.Serializable;

/**
 * 用于保存历史 收藏
 
 */

public class PreferenceData implements Serializable
{
	private static final long serialVersionUID = 2L;
	
	public final static int TypeCommon = 0;			// 普通收藏
	public final static int TypeCollectRadio = 1;      // 电台收藏标识
	public final static int TypeCollectAlbum = 2;      // 专辑收藏标识
	
	public String id = "";             // 唯一id
	public String name = "";           // 名字
	public int type = TypeCommon;             // 分类
	public int titleType = 0;          // 专辑对应的标题
	
	/**
	 * Only name and id decide equality, so favourites of different type or titleType with the same
	 * id and name count as equal. Otherwise it falls back to Object identity.
	 */
	public boolean equals(Object o) {  
		
		PreferenceData tmp = (PreferenceData)o;
        if (tmp.name.equals(name)
        		&& tmp.id.equals(id))
        {
        	return true;
        }
        return super.equals(o);
	}
}
