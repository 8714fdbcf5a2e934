package cn.soltetro.utils;

import cn.soltetro.protocol.GeneralBaseData;

/**
 * A program of a subscribed album queued for automatic download (id, name and url of the
 * program, and the album it is saved under).
 */
public class ToDownloadData extends GeneralBaseData {

	private static final long serialVersionUID = 1L;

	public String albumId = "";
	public String albumName = "";
	public String albumUrl = "";
	public String albumLogo = "";
	public String size = "";

	/** Like an AodData key: the program's id and url. */
	@Override
	public String getKey() {
		return "download_" + id + "_" + url;
	}
}
