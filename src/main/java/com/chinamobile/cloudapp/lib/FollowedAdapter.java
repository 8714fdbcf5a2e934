/*
 * Lists followed DJs with cover image, name, intro and follower count, and in edit mode lets the
 * user mark rows for bulk actions. Marks live in the selections list, indexed in step with items.
 * In edit mode a row click toggles its mark, redraws the list, syncs the caller's select-all check
 * box and reports the count to a hosting MineAttentionActivity; outside edit mode a click opens
 * the DJ's details. collectSelected and deleteSelected then pass each marked DJ to
 * PlayHeartBeatDb.
 */
package com.chinamobile.cloudapp.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.protocol.DjData;
import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.PlayHeartBeatDb;

import com.chinamobile.cloudapp.MineAttentionActivity;
import com.chinamobile.cloudapp.R;

import java.util.ArrayList;
import java.util.HashMap;

public class FollowedAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater = null;
    private ArrayList<DjData> items;
    /**
     * Static, so every instance shares it; each constructor replaces it with a map that holds
     * false for each current position.
     */
    private static HashMap<Integer, Boolean> checkedStates;
    private boolean editMode = false;
    /**
     * One flag per row, at the same index as items; the constructor and setItems keep its length
     * equal to the item count.
     */
    private ArrayList<Boolean> selections = null;
    /**
     * Owned by the caller; in edit mode each row click sets it to whether every row is now
     * selected.
     */
    private CheckBox selectAllBox;

    public static class FollowedItemHolder {
        RelativeLayout container;
        ImageView selectIcon;
        ImageView coverImage;
        ImageView numberIcon;
        TextView titleText;
        TextView introText;
        TextView countText;
    }

    public FollowedAdapter(ArrayList<DjData> items, Context context, CheckBox selectAllBox) {
        this.context = context;
        this.items = items;
        this.selectAllBox = selectAllBox;
        inflater = LayoutInflater.from(context);
        checkedStates = new HashMap<Integer, Boolean>();
        selections = new ArrayList<Boolean>();

        for (int i = 0; i < items.size(); ++i) {
            selections.add(false);
        }

        initCheckedStates();
    }

    /**
     * Clears every mark and resizes selections to the new item count. It does not redraw the list.
     */
    public void setItems(ArrayList<DjData> items) {
        if (selections != null) {
            selections.clear();
            for (int i = 0; i < items.size(); ++i) {
                selections.add(false);
            }
        }

        this.items = items;
    }

    /**
     * Takes effect on rows drawn after the change, since getView reads the flag.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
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
    public View getView(final int position, View view, ViewGroup parent) {
        final DjData dj = items.get(position);
        com.imageloader.ImageLoaderHelper aq = com.imageloader.ImageLoaderHelper.getInstance(context);
        FollowedItemHolder holder;
        if (view == null) {
            holder = new FollowedItemHolder();
            view = inflater.inflate(R.layout.followedlistitem, null);
            holder.container = (RelativeLayout) view.findViewById(R.id.collMainLayout);
            holder.selectIcon = (ImageView) view.findViewById(R.id.selectCheck);
            holder.coverImage = (ImageView) view.findViewById(R.id.collImage);
            holder.numberIcon = (ImageView) view.findViewById(R.id.item_img_num);
            holder.titleText = (TextView) view.findViewById(R.id.item_tv);
            holder.introText = (TextView) view.findViewById(R.id.item_con);
            holder.countText = (TextView) view.findViewById(R.id.item_num);
            view.setTag(holder);
        } else {
            holder = (FollowedItemHolder) view.getTag();
        }

        aq.displayImage(holder.coverImage, dj.logo, SolteTroApplication.getDjOption());
        holder.titleText.setText(dj.name);
        // Each text view gets a no-break space as its content description; the spoken label for
        // the row is set on the container below.
        holder.titleText.setContentDescription("\u00a0");
        holder.introText.setText(dj.intro);
        holder.introText.setContentDescription("\u00a0");
        holder.countText.setText(dj.followers_count);
        holder.countText.setContentDescription("\u00a0");
        // A count of "0" is shown as "10"; any other value is shown unchanged.
        if (dj.followers_count.equals("0")) {
            holder.countText.setText("10");
        }

        // In edit mode the icon shows the row's mark, and the container's description reads as
        // deselect or select plus the DJ name. Otherwise the icon is hidden and the description
        // reads as view plus the DJ name.
        if (editMode) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            if (selections.get(position)) {
                holder.container.setContentDescription("取消选中主播" + dj.name);
                CommUtils.setViewBackground((View) holder.selectIcon, R.drawable.comm_checkbox_checked);
            } else {
                holder.container.setContentDescription("选中主播" + dj.name);
                CommUtils.setViewBackground((View) holder.selectIcon, R.drawable.comm_checkbox_unchecked);
            }
        } else {
            holder.container.setContentDescription("查看主播" + dj.name);
            holder.selectIcon.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind, so it captures this row's position and DJ.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    // The toggle runs first, so the select-all check and the count below see the
                    // new state.
                    toggleSelection(position);
                    notifyDataSetChanged();
                    if (isAllSelected()) {
                        selectAllBox.setChecked(true);
                    } else {
                        selectAllBox.setChecked(false);
                    }
                    notifySelectionCount(countSelected());
                } else {
                    ActivityNavigator.openDjDetails(context, dj);
                }
            }
        });

        return view;
    }

    public static HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public static void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        FollowedAdapter.checkedStates = checkedStates;
    }

    public void setAllSelected(boolean flag) {
        for (int i = 0; i < selections.size(); ++i) {
            selections.set(i, flag);
        }
    }

    /**
     * Returns true for an empty list, since no entry is false.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < selections.size(); ++i) {
            if (!selections.get(i)) {
                return false;
            }
        }
        return true;
    }

    public void toggleSelection(int position) {
        boolean isSelected = selections.get(position);
        selections.set(position, !isSelected);
    }

    /**
     * Logs each flag, then returns the live list itself, so changes made by the caller alter the
     * adapter's marks.
     */
    public ArrayList<Boolean> getSelections() {
        for (int i = 0; i < selections.size(); i++) {
            AppLog.logDebug("isDelete:getIsDelete" + i + "-" + selections.get(i));
        }
        return selections;
    }

    public int countSelected() {
        int count = 0;
        for (int i = 0; i < selections.size(); ++i) {
            if (selections.get(i)) {
                count++;
            }
        }

        return count;
    }

    /**
     * Does nothing unless items and selections have the same length; null entries fail instanceof
     * and are skipped. Neither this method nor deleteSelected clears marks or removes rows.
     */
    public void collectSelected() {
        if (items.size() == selections.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof DjData) {
                    if (selections.get(i)) {
                        PlayHeartBeatDb.getInstance(context).saveFriend(items.get(i),
                                PlayHeartBeatDb.RECORD_TYPE_DJ, "", PlayHeartBeatDb.FSV_NONE);
                    }
                }
            }
        }
    }

    public void deleteSelected() {
        if (items.size() == selections.size()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) instanceof DjData) {
                    if (selections.get(i)) {
                        // Deletes by the DJ's id, whereas collectSelected saves the whole DJ
                        // object.
                        PlayHeartBeatDb.getInstance(context).deleteFriend(items.get(i).id);
                    }
                }
            }
        }
    }

    /**
     * Reports only when the context is a MineAttentionActivity; with any other context the count
     * is dropped.
     */
    protected void notifySelectionCount(int count) {
        if (context != null && context instanceof MineAttentionActivity) {
            ((MineAttentionActivity)context).setSelectedCount(count);
        }
    }

    /**
     * Unlike setAllSelected, which loops over selections and reports nothing, this loops over
     * items and reports the new count. Neither method redraws the list.
     */
    public void selectAll(boolean select) {
        for (int i = 0; i < items.size(); ++i) {
            selections.set(i, select);
        }
        notifySelectionCount(countSelected());
    }
}
