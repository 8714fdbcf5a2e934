/*
 * Holds one play-history entry, whose equality depends on type, name and id together.
 */
package cn.soltetro.utils;

import java.io.Serializable;

/**
 * 用于保存历史 数据对象
 *
 */

public class HistoryPlayData implements Serializable
{
	private static final long serialVersionUID = 1L;
	public String name = "";
	public String id = "";
	public String subText = "";
	public int time = 0;
	public Boolean isHaveDetail = false;
	public String filePath = "";
	public String type = "";
	public boolean isDownLoad = false;
	
	/**
	 * Entries with the same type, name and id are equal whatever their time, file path or flags.
	 * Otherwise it falls back to Object identity.
	 */
	public boolean equals(Object o) {  
		
		HistoryPlayData tmp = (HistoryPlayData)o;
        if (type.equals(tmp.type)
        		&& name.equals(tmp.name)
        		&& id.equals(tmp.id))
        {
        	return true;
        }
        return super.equals(o);
	}
}
