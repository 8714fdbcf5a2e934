package com.chinamobile.cloudapp.bean;

import cn.soltetro.protocol.RecomBaseData;

/**
 * One row of the search page: a block of hot words (keywords), a history word or the clear-history
 * row (text with type 0 or 2), a recommendation (recomData) or the no-recommendation marker
 * (noData).
 */
public class SearchItem {
	public String[] keywords;
	public String text;
	public int type;
	public RecomBaseData recomData;
	public boolean noData = false;
}
