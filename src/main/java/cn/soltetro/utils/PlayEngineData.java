package cn.soltetro.utils;

import cn.soltetro.protocol.PlayUrlData;

import com.chinamobile.cloudapp.bean.RecordItemBean;

import java.util.ArrayList;

/**
 * What the PlaybackEngine is to play: the source with its candidate addresses, the channel it
 * belongs to, and the parts PlayEngineManager.parseUrl takes out of the url for the stream
 * protocols.
 */
public class PlayEngineData {

	/** The address being played. */
	public String url = "";
	/** The address the on-demand MP3 download works on, taken from playUrlList. */
	public String url_t = "";
	/** 1 on demand (file or url), 2 live stream, 5 a radio program played back. */
	public int playType = 1;
	/** 0 live, 1 on demand, 3 a recording (recordItem). */
	public int demandType = 0;
	public ArrayList<PlayUrlData> playUrlList = new ArrayList<PlayUrlData>();

	public String channelName = "";
	public String channelEnName = "";
	public String channelId = "";
	public String channelLogo = "";
	/** Folder recordings of this channel go to. */
	public String recordPath = "";
	/** "h:m:s", empty when unknown. */
	public String totalDuration = "";
	public RecordItemBean recordItem = null;
	/** An HLS list that carries its whole duration (a finished program, not a live window). */
	public boolean hasWholeDuration = false;

	// filled in by PlayEngineManager.parseUrl
	/** "http", "mms", "rtsp" or "rtmp". */
	public String protocol = "";
	/** Host name alone. */
	public String m_domain = "";
	/** Host as given in the url, with ":port" when the url had one. */
	public String m_host = "";
	public String m_port = "";
	/** Path after the host, without the leading "/". */
	public String m_path = "";
	/** RTMP: application path, connect url and play parameter. */
	public String m_appPath = "";
	public String m_tcUrl = "";
	public String m_playPara = "";
	/** The address an HTTP stream moved on to (redirect or next shoutcast entry). */
	public String m_shoutcastUrl = "";
}
