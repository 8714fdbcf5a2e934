/*
 * Adapts a BaseListData's mList to a play-queue list. Each row shows the item's trimmed name, then
 * "-" and its singers, and the row whose item equals PlayerManager's current play data is drawn in
 * the highlight colour. Rows are recycled through a ViewHolder kept in the view tag. listData is
 * read live, so callers that change mList must notify the adapter.
 */
package com.chinamobile.cloudapp.cloud.music.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.soltetro.protocol.BaseListData;
import cn.soltetro.protocol.GeneralBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PlayerManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SongData;

import java.text.SimpleDateFormat;

public class PlayListAdapter extends BaseAdapter implements View.OnClickListener {
	private BaseListData listData = null;
	private Context context = null;
	
	public BaseListData getListData() {
		return listData;
	}

	public PlayListAdapter(Context context, BaseListData listData) {
		super();
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// listData and its mList must be non-null, since the count and the items are read straight
		// from them.
		return listData.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;
		// A recycled convertView already carries its ViewHolder in its tag, so inflation and view
		// lookups happen only for new rows.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.play_list_item_music, null);
			viewHolder = new ViewHolder();
			
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}  
				
		GeneralBaseData data = listData.mList.get(position);
		// Items that are not SongData show an empty singer, which gives a subtitle of just "-".
		SongData songData = (data instanceof SongData) ? ((SongData)data) : null;
		
		// Both branches set colours because a recycled row may still carry the highlight from
		// another item; for SongData, equality means the same url and id.
		if(data.equals(PlayerManager.getInstance().getCurPlayData()))
		{  // 当前选中
			// 修改标题颜色
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
			viewHolder.subtitle.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
		}
		else
		{ // 颜色复位
			viewHolder.title.setTextColor(context.getResources().getColor(R.color.play_list_select1));
			viewHolder.subtitle.setTextColor(context.getResources().getColor(R.color.play_list_select3));
		}
		
		String name = data.name;
		String singer = "";
		if(songData != null && songData.music != null)
		{
			singer = songData.getSingerStr();
		}
		
		name = CommUtils.trimFileName(name);
		
		viewHolder.subtitle.setText("-"+singer);
		viewHolder.title.setText(name);
		
		viewHolder.title.setContentDescription("播放"+name);
		
		return convertView;
	}
	
	/**
	 * Reformats "yyyy-MM-dd HH:mm:ss" text to "yyyy-MM-dd" and returns an empty string if parsing
	 * fails.
	 */
	private String formatDate(String time)
	{
		String out = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			out = outFormat.format(format.parse(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}
	
	@Override
	public void onClick(View v) {
	}
	
	private class ViewHolder
	{
		TextView title;
		TextView subtitle;
	}
}
