/*
 * A RankRecommendView bound to the game recommendation pull-down list layout, built with or
 * without request data; both constructors pass null as the last argument.
 */
package com.chinamobile.cloudapp.cloud.game.layout;

import android.content.Context;

import cn.soltetro.protocol.UpRecommendTripleData;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.RankRecommendView;

/**
 * 推荐
 *
 */
public class GameRecommLayout extends RankRecommendView{

	public GameRecommLayout(Context context) {
		super(context, R.layout.pull_down_game_recommend_listview, null,null);
	}
	
	public GameRecommLayout(Context context, UpRecommendTripleData requestData)
	{
		super(context, R.layout.pull_down_game_recommend_listview, requestData,null);
	}

}
