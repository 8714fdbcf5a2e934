package cn.soltetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chinamobile.cloudapp.bean.CollectionBean;

import java.util.ArrayList;

/** The collected radios to pick an alarm channel from: the radio's name, and its FM name below. */
public class Adapter_Search extends BaseAdapter {

	private final Context context;
	private ArrayList<CollectionBean> radios = new ArrayList<CollectionBean>();

	public Adapter_Search(Context context) {
		this.context = context;
	}

	/** The adapter shows this very list, so changes to it show after notifyDataSetChanged. */
	public void setData(ArrayList<CollectionBean> radios) {
		this.radios = radios != null ? radios : new ArrayList<CollectionBean>();
	}

	@Override
	public int getCount() {
		return radios.size();
	}

	@Override
	public Object getItem(int position) {
		return radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		CollectionBean radio = radios.get(position);
		String name = !TextUtils.isEmpty(radio.ChannelName) ? radio.ChannelName : radio.name;
		((TextView) v.findViewById(android.R.id.text1)).setText(name);
		((TextView) v.findViewById(android.R.id.text2)).setText(radio.FMChannelName);
		return v;
	}
}
