/*
 * List adapter that shows one row per PackageData, with a title, the remaining and total amounts,
 * and a progress bar of the used share. getView converts the raw string amounts, scales them to M
 * or G, and reuses row views through ViewHolder tags.
 */
package com.chinamobile.cloudapp.cloud.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.mine.bean.PackageData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PackageAdapter extends BaseAdapter {
    private Context context;
    List<PackageData> packages = new ArrayList<PackageData>();

    public PackageAdapter(Context mContext, List<PackageData> packages) {
        this.context = mContext;
        this.packages = packages;
    }

    /**
     * Keeps the given list itself rather than a copy and redraws the list.
     */
    public void setPackages(List<PackageData> packages) {
        this.packages = packages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return packages == null ? 0 : packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Rows are inflated and their child views looked up only once; a recycled row gets its
        // holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_package_layout, null);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
            holder.leaveView = (TextView) convertView.findViewById(R.id.textview_leave);
            holder.totalView = (TextView) convertView.findViewById(R.id.textview_total);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressbar);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PackageData packageData = packages.get(position);
        holder.titleView.setText(packageData.getTitle());
        String packageSize = packageData.getRemain();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String sLeave;
        String sTotal;
        // Both amounts are divided by 1024 before use, and Double.parseDouble throws for text that
        // is not a number. Progress is the used percentage: remain "512000" and total "1024000"
        // give 500 and 1000, so progress is 100 - 50 = 50; a total of 0 shows 100.
        double remain = Double.parseDouble(packageSize) / 1024;
        double total = Double.parseDouble(packageData.getTotal()) / 1024;
        if (total > 0.00) {
            holder.progressBar.setProgress(100 - (int) (remain * 100 / total));
        } else {
            holder.progressBar.setProgress(100);
        }
        // Values above 1024 are divided again and labelled G, otherwise M: a total of 2000 becomes
        // 1.953125 and prints as "1.95G" through the "0.00" format.
        if (remain > 1024) {
            sLeave = "G";
            remain = remain / 1024;

        } else {
            sLeave = "M";
        }
        holder.leaveView.setText(decimalFormat.format(remain) + sLeave);
        if (total > 1024) {
            total = total / 1024;
            sTotal = "G";
        } else {
            sTotal = "M";
        }
        holder.totalView.setText(decimalFormat.format(total) + sTotal);
        return convertView;
    }


    private class ViewHolder {
        TextView titleView;
        TextView leaveView;
        TextView totalView;
        ProgressBar progressBar;
    }
}
