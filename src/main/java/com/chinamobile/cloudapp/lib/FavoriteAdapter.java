/*
 * Binds a list of strings to rows that each show the string with a check box. The check states
 * live in a static map from position to Boolean. Each new adapter replaces that map and fills it
 * with false for every current position, and getView reads it to set each box. The static getter
 * and setter let other code read or swap the same map.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteAdapter extends BaseAdapter {
    public static class FavoriteItemHolder {
        public TextView text;
        public CheckBox checkBox;
    }

    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<String> items;
    /**
     * Static, so every instance shares it; building another adapter discards the previous states.
     */
    private static HashMap<Integer, Boolean> checkedStates;

    public FavoriteAdapter(ArrayList<String> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        checkedStates = new HashMap<Integer, Boolean>();
        initCheckedStates();
    }

    private void initCheckedStates() {
        for (int i = 0; i < items.size(); i++) {
            getCheckedStates().put(i, false);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        FavoriteItemHolder holder;
        if (view == null) {
            holder = new FavoriteItemHolder();
            // Reused rows keep their holder in the view tag, so findViewById runs only for newly
            // inflated rows.
            view = inflater.inflate(R.layout.favoritelistitem, null);
            holder.text = (TextView) view.findViewById(R.id.item_tv);
            holder.checkBox = (CheckBox) view.findViewById(R.id.item_cb);
            view.setTag(holder);
        } else {
            holder = (FavoriteItemHolder) view.getTag();
        }

        holder.text.setText(items.get(position));
        // This unboxes the map entry, so every displayed position needs an entry; positions added
        // to items after construction have none.
        holder.checkBox.setChecked(getCheckedStates().get(position));

        return view;
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        FavoriteAdapter.checkedStates = checkedStates;
    }
}
