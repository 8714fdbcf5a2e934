/*
 * Shows a plain playlist as one text row per item. The item PlayerManager reports as currently
 * playing gets a distinct color. Each row's text and its accessibility label are the item's
 * trimmed file name.
 */
package com.chinamobile.cloudapp;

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

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlayListAdapter extends BaseAdapter implements View.OnClickListener {

	private BaseListData listData;
	private Context context;

	public BaseListData getListData() {
		return listData;
	}

	public PlayListAdapter(Context context, BaseListData listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// Assumes that both listData and its mList are set.
		return listData.mList.size();
	}

	@Override
	public Object getItem(int i) {
		return listData.mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		PlayListViewHolder holder;
		if (view == null) {// 第一次获取View，没有缓存的View可用
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.play_list_item, null);
			holder = new PlayListViewHolder();

			holder.titleView = (TextView) view.findViewById(R.id.title);

			view.setTag(holder);
		} else {
			holder = (PlayListViewHolder) view.getTag();// 有缓存的View，取出holer对象
		}

		final GeneralBaseData data = listData.mList.get(position);
		// Both branches set the color explicitly, so a recycled row never keeps the previous
		// item's highlight.
		if (data.equals(PlayerManager.getInstance().getCurPlayData())) {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.radio_check_text_color));
		} else {
			holder.titleView.setTextColor(context.getResources().getColor(R.color.play_list_select1));
		}

		// The same trimmed name serves as both the row text and its content description.
		String userName = CommUtils.trimFileName(data.name);
		holder.titleView.setText(userName);
		holder.titleView.setContentDescription("" + userName);

		return view;
	}

	@Override
	public void onClick(View v) {
	}

	private class PlayListViewHolder {
		TextView titleView;
		TextView subtitleView;
		TextView timeView;
		TextView dateView;
	}

	private String formatDate(String daytime) {
		// Reformats a "yyyy-MM-dd HH:mm:ss" string to its "yyyy-MM-dd" date part. A string that
		// does not parse prints the stack trace and returns "".
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
		String result = "";
		try {
			Date date = format.parse(daytime);
			result = format2.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
