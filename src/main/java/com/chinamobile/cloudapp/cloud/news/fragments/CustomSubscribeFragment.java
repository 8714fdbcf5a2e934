package com.chinamobile.cloudapp.cloud.news.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragment;
import com.chinamobile.cloudapp.cloud.news.adapter.DragGridAdapter;
import com.chinamobile.cloudapp.cloud.news.adapter.NewsGridAdapter;
import com.chinamobile.cloudapp.cloud.news.view.DragGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 栏目订阅面板 of the main screen, the panel form of DialogSubscribe: the subscribed columns (the
 * news tabs, the first two fixed) and the others. Outside edit mode a tap on a subscribed column
 * opens its tab; in edit mode (编辑/完成) subscribed columns can be dragged into a new order or
 * tapped away. A tap on an unsubscribed column adds it. Leaving edit mode or closing the panel
 * with changes asks the listener to apply them (refreshSubscribe), which reads getSelectedNames and
 * getUnselectedNames.
 */
public class CustomSubscribeFragment extends CloudBaseFragment implements View.OnClickListener {

    public interface SubscribeListener {
        /** 订阅有变化, apply getSelectedNames / getUnselectedNames */
        void refreshSubscribe();

        /** 点击已订阅栏目 (index counts the fixed tabs) */
        void onSubscribeItemClick(int index);

        /** 关闭面板 */
        void closeSubscribe();
    }

    /** the first two columns (推荐, 本地) can be neither moved out nor removed */
    private static final int FIXED_COUNT = 2;

    /** 编辑模式; the host sets it before resetView() */
    public boolean editMode = false;

    private SubscribeListener listener;
    private final List<HashMap<String, Object>> subscribedData = new ArrayList<HashMap<String, Object>>();
    private final List<HashMap<String, Object>> unsubscribedData = new ArrayList<HashMap<String, Object>>();
    /** the columns as last given by the host, to tell whether anything changed */
    private ArrayList<String> givenSelected = new ArrayList<String>();
    private ArrayList<String> givenUnselected = new ArrayList<String>();

    private DragGridView dragGridView;
    private DragGridAdapter subscribedAdapter;
    private NewsGridAdapter unsubscribedAdapter;
    private TextView centerText;
    private View addDescLayout;

    public void setSubscribeListener(SubscribeListener listener) {
        this.listener = listener;
    }

    /**
     * The subscribed columns, in tab order.
     */
    public void setTabTitles(ArrayList<String> titles) {
        givenSelected = titles == null ? new ArrayList<String>() : new ArrayList<String>(titles);
        fill(subscribedData, givenSelected);
        refreshViews();
    }

    public void setUnselectedNames(ArrayList<String> names) {
        givenUnselected = names == null ? new ArrayList<String>() : new ArrayList<String>(names);
        fill(unsubscribedData, givenUnselected);
        refreshViews();
    }

    /**
     * The subscribed columns in their current order, the fixed ones first.
     */
    public ArrayList<String> getSelectedNames() {
        return names(subscribedData);
    }

    public ArrayList<String> getUnselectedNames() {
        return names(unsubscribedData);
    }

    /**
     * Shows the panel for the current editMode.
     */
    public void resetView() {
        refreshViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_subscribe, container, false);
            // Taps on the panel's empty parts stay in the panel.
            rootView.setClickable(true);
            dragGridView = (DragGridView) rootView.findViewById(R.id.dragGridView);
            GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
            centerText = (TextView) rootView.findViewById(R.id.tv_center);
            addDescLayout = rootView.findViewById(R.id.ll_click_add_desc);
            centerText.setOnClickListener(this);
            rootView.findViewById(R.id.tv_close).setOnClickListener(this);

            // The adapters wrap the lists themselves, so a drag reorders subscribedData.
            subscribedAdapter = new DragGridAdapter(getActivity(), subscribedData);
            unsubscribedAdapter = new NewsGridAdapter(getActivity(), unsubscribedData);
            dragGridView.setAdapter(subscribedAdapter);
            gridView.setAdapter(unsubscribedAdapter);

            dragGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!editMode) {
                        applyIfChanged();
                        if (listener != null) {
                            listener.onSubscribeItemClick(position);
                        }
                    } else if (position >= FIXED_COUNT && position < subscribedData.size()) {
                        unsubscribedData.add(subscribedData.remove(position));
                        refreshViews();
                    }
                }
            });
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position < unsubscribedData.size()) {
                        subscribedData.add(unsubscribedData.remove(position));
                        refreshViews();
                    }
                }
            });
        }
        refreshViews();
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_center:
                editMode = !editMode;
                if (!editMode) {
                    applyIfChanged();
                }
                refreshViews();
                break;
            case R.id.tv_close:
                editMode = false;
                applyIfChanged();
                if (listener != null) {
                    listener.closeSubscribe();
                }
                break;
            default:
                break;
        }
    }

    private void applyIfChanged() {
        if (!getSelectedNames().equals(givenSelected) || !getUnselectedNames().equals(givenUnselected)) {
            givenSelected = getSelectedNames();
            givenUnselected = getUnselectedNames();
            if (listener != null) {
                listener.refreshSubscribe();
            }
        }
    }

    private void refreshViews() {
        if (rootView == null) {
            return;
        }
        centerText.setText(editMode ? "完成" : "编辑");
        dragGridView.setEdit(editMode);
        subscribedAdapter.setEditable(editMode);
        unsubscribedAdapter.setEditable(editMode);
        addDescLayout.setVisibility(unsubscribedData.isEmpty() ? View.GONE : View.VISIBLE);
        subscribedAdapter.notifyDataSetChanged();
        unsubscribedAdapter.notifyDataSetChanged();
    }

    private static void fill(List<HashMap<String, Object>> data, List<String> names) {
        data.clear();
        for (String name : names) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("item_image", R.drawable.ic_launcher);
            map.put("item_text", name);
            data.add(map);
        }
    }

    private static ArrayList<String> names(List<HashMap<String, Object>> data) {
        ArrayList<String> names = new ArrayList<String>();
        for (HashMap<String, Object> map : data) {
            names.add((String) map.get("item_text"));
        }
        return names;
    }
}
