/*
 * Supplies read-only grid cells for a list of maps, showing each map's item_text label with the
 * remove button always hidden.
 */
package com.chinamobile.cloudapp.cloud.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

import java.util.HashMap;
import java.util.List;

public class NewsGridAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<HashMap<String, Object>> items;

    public NewsGridAdapter(Context context, List<HashMap<String, Object>> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Each call inflates a fresh cell and tags it with a ViewHolder. The label is read from the
     * map on every call, so the value under item_text must be a CharSequence or the cast throws
     * ClassCastException.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // 始终重新创建视图，不复用convertView
        if (true) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.item_text);
            holder.removeButton = (ImageView) convertView.findViewById(R.id.rl_remove);
            holder.removeButton.setVisibility(View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.title.setText((CharSequence) items.get(position).get("item_text"));
        return convertView;
    }

    /**
     * 是否可编辑
     */
    boolean editable = false;

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Holds the two child views found at inflation and is stored as the cell's tag.
     */
    class ViewHolder {
        TextView title;
        ImageView removeButton;
    }

}
