package cn.soltetro.thirdparty;

import cn.soltetro.protocol.GeneralBaseData;

import java.io.Serializable;

/**
 * What a share carries: title and subtitle, the page and picture it links, the audio it plays
 * and the long text for the weibo platforms, together with the item it was made from.
 */
public class SharedData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String title = "";
	public String subTitle = "";
	public String share_url = "";
	public String image_url = "";
	public String play_url = "";
	/** The text a weibo share posts (the link is added to it). */
	public String longStr = "";
	/** The share plays audio (a music card) rather than opening a page. */
	public boolean isPlay = true;
	/** The platform may show the link as a card. */
	public boolean supportLinkCard = true;
	public GeneralBaseData baseData = null;

	/**
	 * Fills the share from an item: its name, introduction, share page, logo and play address.
	 */
	public SharedData init(GeneralBaseData data) {
		baseData = data;
		if (data == null) {
			return this;
		}
		title = data.name == null ? "" : data.name;
		subTitle = data.intro == null ? "" : data.intro;
		share_url = data.share_play_url == null ? "" : data.share_play_url;
		image_url = data.logo == null || data.logo.length() == 0 ? ThirdPartyConfig.defaultShareImageUrl : data.logo;
		play_url = data.url == null ? "" : data.url;
		longStr = title + (subTitle.length() > 0 ? "," + subTitle : "");
		return this;
	}
}
