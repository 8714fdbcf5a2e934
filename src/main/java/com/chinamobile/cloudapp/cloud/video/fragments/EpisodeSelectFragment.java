package com.chinamobile.cloudapp.cloud.video.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.lrc.DpUtil;
import com.chinamobile.cloudapp.cloud.video.bean.EpisodeSelectItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 选集: the episodes of a series as a grid of numbers (cid), the one playing (setSelectedRid)
 * highlighted. A tap reports the episode to the listener; 关闭 reports onClose. The detail screens
 * show and hide it in their list_content panel.
 */
public class EpisodeSelectFragment extends CloudBaseFragment {

    public interface OnEpisodeSelectListener {
        void onEpisodeSelected(EpisodeSelectItemData data);

        void onClose();
    }

    private static final int COLOR_NORMAL = Color.parseColor("#333333");
    private static final int COLOR_SELECTED = Color.parseColor("#FF5A5A");

    private final List<EpisodeSelectItemData> episodes = new ArrayList<EpisodeSelectItemData>();
    private String selectedRid = "";
    private OnEpisodeSelectListener listener;
    private EpisodeAdapter adapter;

    public void setSelectListener(OnEpisodeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list shown; null shows none.
     */
    public void setEpisodes(List<EpisodeSelectItemData> list) {
        episodes.clear();
        if (list != null) {
            episodes.addAll(list);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedRid(String rid) {
        selectedRid = rid == null ? "" : rid;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = (int) DpUtil.dp2px(context, 10);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Taps on the panel's empty parts stay in the panel.
        root.setClickable(true);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("选集");
        title.setTextColor(COLOR_NORMAL);
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(COLOR_NORMAL);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        header.addView(close);
        root.addView(header);

        GridView grid = new GridView(context);
        grid.setNumColumns(5);
        grid.setPadding(pad, 0, pad, pad);
        grid.setVerticalSpacing(pad);
        grid.setHorizontalSpacing(pad);
        adapter = new EpisodeAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EpisodeSelectItemData item = episodes.get(position);
                if (listener != null && item != null) {
                    listener.onEpisodeSelected(item);
                }
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    private class EpisodeAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return episodes.size();
        }

        @Override
        public Object getItem(int position) {
            return episodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                int pad = (int) DpUtil.dp2px(parent.getContext(), 8);
                view.setPadding(0, pad, 0, pad);
                view.setBackgroundColor(Color.parseColor("#F2F2F2"));
            }
            EpisodeSelectItemData item = episodes.get(position);
            view.setText(item != null && !TextUtils.isEmpty(item.getCid()) ? item.getCid() : String.valueOf(position + 1));
            boolean selected = item != null && !TextUtils.isEmpty(selectedRid) && selectedRid.equals(item.getRid());
            view.setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
            return view;
        }
    }
}
