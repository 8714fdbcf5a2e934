/*
 * Supplies the views of a draggable grid from a shared list of maps, each holding its label under
 * item_text. The first two positions are drawn in the base color with no background and no remove
 * button; the others show a remove button only in edit mode. Drag and remove events arrive through
 * ItemEventListener. A move rotates the list in place when editing is on, and a remove hides the
 * cell at that position without changing the list.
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
import com.chinamobile.cloudapp.cloud.news.listener.ItemEventListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class DragGridAdapter extends BaseAdapter implements ItemEventListener {

    private LayoutInflater inflater;
    private List<HashMap<String, Object>> items;
    /**
     * Position whose cell is drawn INVISIBLE, or -1 for none. It is set by onItemRemoved.
     */
    private int selectedPosition = -1;
    Context context;

    public DragGridAdapter(Context context, List<HashMap<String, Object>> items) {
        // The caller's list is kept, not copied, so moves made here change the caller's data.
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.context = context;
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
     * A new view is inflated on every call and convertView is ignored, so no state from a recycled
     * cell carries over. The item_text value must be a CharSequence or the cast throws.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View newsView = inflater.inflate(R.layout.grid_item, null);
        TextView newsText = (TextView) newsView.findViewById(R.id.item_text);
        newsText.setText((CharSequence) items.get(position).get("item_text"));

        ImageView removeButton = (ImageView) newsView
                .findViewById(R.id.rl_remove);
        View view = newsView.findViewById(R.id.item_back);

        if (position == selectedPosition) {
            newsView.setVisibility(View.INVISIBLE);
        }
        if (position == 0 || position == 1) {
            removeButton.setVisibility(View.GONE);
            newsText.setTextColor(context.getResources().getColor(R.color
                    .baseColor));
            view.setBackground(null);
        } else {
            view.setBackgroundResource(R.drawable.news_sub_item_back);
            removeButton.setVisibility(View.VISIBLE);
            if (!editable) {
                removeButton.setVisibility(View.GONE);
            }
        }
        return newsView;
    }

    /**
     * 是否可编辑
     */
    boolean editable = false;

    /**
     * The new value is used the next time getView runs and on the next onItemMoved call; nothing
     * is redrawn here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void onItemMoved(int startPosition, int endPosition) {
        // Moves the item at startPosition to endPosition by neighbour swaps, only while editable.
        // Example: [A, B, C, D] moved from 1 to 3 swaps to [A, C, B, D], then [A, C, D, B], and B
        // is set at index 3. The adapter is not notified here.
        if (editable) {
            HashMap<String, Object> endItem = items.get(startPosition);
            if (startPosition < endPosition) {
                for (int i = startPosition; i < endPosition; ++i) {
                    Collections.swap(items, i, i + 1);
                }
            } else if (startPosition > endPosition) {
                for (int i = startPosition; i > endPosition; --i) {
                    Collections.swap(items, i, i - 1);
                }
            }
            items.set(endPosition, endItem);
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // The list is unchanged. The cell at that position is only drawn invisible on the redraw
        // that notifyDataSetChanged starts.
        selectedPosition = position;
        notifyDataSetChanged();
    }

}
