/*
 * Shows RecomBaseData rows in a RecyclerView, using each item's type as the view type so
 * CommonAdapterHelper picks the holder class when a row is created, and the holder receives its
 * data only when bound.
 */
package cn.soltetro.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.soltetro.protocol.RecomBaseData;

import com.chinamobile.cloudapp.layout.RecomHolder;

import java.util.ArrayList;
import java.util.List;

public class RecomAdapter extends RecyclerView.Adapter {

    private ArrayList<RecomBaseData> items = new ArrayList<>();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RecomViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolderWithPayloads((RecomViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    public RecomViewHolder createHolder(ViewGroup parent, int viewType) {
        // Built with null data and zero exchange values; content arrives later through bind, so
        // cases 20 and 30 never get real exchange values here.
        RecomHolder layout = CommonAdapterHelper.createLayout(null, viewType, parent, 0, 0);
        return new RecomViewHolder(layout.itemView, layout);
    }

    public void bindHolder(RecomViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public void bindHolderWithPayloads(RecomViewHolder holder, int position,
                                       List<Object> payloads) {
        // RecyclerView's default payload binding delegates to the two-argument onBindViewHolder,
        // so payloads are ignored and the row is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(ArrayList<RecomBaseData> items) {
        // Keeps the caller's list itself, so later changes to it show only after another notify
        // call.
        this.items = items;
        notifyDataSetChanged();
    }

    public ArrayList<RecomBaseData> getItems() {
        return items;
    }

    public class RecomViewHolder extends RecyclerView.ViewHolder {

        public RecomHolder layout;

        public RecomViewHolder(View itemView, RecomHolder layout) {
            super(itemView);
            this.layout = layout;
        }

        public void bind(RecomBaseData data) {
            layout.bind(data);
        }
    }

}
