/*
 * DJ album list item: AlbumData parsing with rank enabled, its first sub line showing the update
 * time.
 */
package cn.soltetro.protocol;

import org.json.JSONObject;

/**
 * DJ专辑
 */
public class DJAlbumListData extends AlbumData {
	private static final long serialVersionUID = 3L; 

	@Override
	public void parse(JSONObject jo) {
		if (jo != null) { 
			// Set before super.parse so it is already true while AlbumData parses.
			hasRank = true;
			super.parse(jo);
		}
	}

	@Override
	public String getSubLine1() {
		return "" + getUpTime();
	}

	@Override
	public String getKey() {
		return null;
	}
}
