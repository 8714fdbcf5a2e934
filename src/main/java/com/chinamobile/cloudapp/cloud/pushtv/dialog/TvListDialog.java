/*
 * Dialog that lists the bound TVs and lets the user pick one. The constructor registers its
 * handler with the shared BindTvManager, onCreate requests the list, and the MSG_TV_LIST reply
 * fills the rows. Tapping a row passes that TV to the OnTvSelectListener and closes the dialog. A
 * null or empty reply instead shows a prompt that can open BindTVActivity, then closes the dialog.
 * Every dismissal removes the handler from the manager again.
 */
package com.chinamobile.cloudapp.cloud.pushtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.customview.CloudAlertDialog;
import com.chinamobile.cloudapp.cloud.pushtv.activity.BindTVActivity;
import com.chinamobile.cloudapp.cloud.pushtv.bean.BindTvData;
import com.chinamobile.cloudapp.cloud.pushtv.manager.BindTvManager;

import java.util.ArrayList;
import java.util.List;

public class TvListDialog extends Dialog implements DialogInterface.OnDismissListener {
    private ListView listView;
    private TvListAdapter adapter;
    /**
     * Used to inflate rows and open BindTVActivity; the list request uses its application context.
     */
    private Context context;
    private OnTvSelectListener selectListener;
    /**
     * The last list received; null replies leave it unchanged.
     */
    private List<BindTvData> tvList = new ArrayList<BindTvData>();

    public interface OnTvSelectListener {
        void onTvSelected(View v, BindTvData bindTvData);
    }
    
    /**
     * Main-looper receiver for the manager's list broadcast; bind and unbind codes fall through to
     * default.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case BindTvManager.MSG_TV_LIST:
                List<BindTvData> list = (List<BindTvData>) msg.obj;
                if (list != null) {
                    tvList = list;
                    refreshList();
                }
                // Runs after refreshList, so an empty reply clears the rows before the prompt
                // appears.
                if (list == null || list.size() == 0) {
                    showNoTvDialog();
                    // Dismissing runs onDismiss, which removes this picker's handler from the manager.
                    dismiss();
                }
                break;

            default:
                break;
            }
        }
        
    };

    public TvListDialog(Context context) {
        super(context, R.style._dialog_bg);
        this.context = context;

        // The dialog listens to its own dismissal, so the handler is unregistered however the
        // dialog closes.
        setOnDismissListener(this);
        
        // Registered in the constructor, before onCreate starts the load, so the first reply
        // reaches this dialog.
        BindTvManager.getInstance(this.context).addHandler(handler);
    }

    public void setOnTvSelectListener(OnTvSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_tv_list_dialog);

        listView = (ListView) findViewById(R.id.TV_list);
        adapter = new TvListAdapter();
        listView.setAdapter(adapter);
        
        // The reply arrives through the handler above; the list stays empty until then.
        BindTvManager.getInstance(context.getApplicationContext()).loadTvList();
    }

    /**
     * Also runs when the user cancels with back, because cancelling a Dialog dismisses it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only this picker's handler leaves the manager; an open BindTVActivity stays registered.
        BindTvManager.getInstance(context).removeHandler(handler);
    }
    
    public void refreshList() {
        if (adapter != null) {
            adapter.setItems(tvList);
            adapter.notifyDataSetChanged();
        }
    }

    class TvListItemHolder {
        TextView nameView;
        TextView cidView;
    }

    private class TvListAdapter extends BaseAdapter {
        private List<BindTvData> items = new ArrayList<BindTvData>();

        /**
         * A null list keeps the previous rows.
         */
        public void setItems(List<BindTvData> list) {
            if (list != null) {
                items = list;
            }
        }

        @Override
        public int getCount() {
            return items.size();
        }
    
        @Override
        public Object getItem(int position) {
            return items.size() > 0 ? items.get(position) : null;
        }
    
        @Override
        public long getItemId(int position) {
            return position;
        }
    
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TvListItemHolder holder = null;
            final BindTvData data = (BindTvData)getItem(position);
            if (convertView == null) {
                holder = new TvListItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.tv_list_dialog_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.dialog_tv_list_item_name);
                holder.cidView = (TextView) convertView.findViewById(R.id.dialog_tv_list_item_cid);

                convertView.setTag(holder);
            } else {
                holder = (TvListItemHolder) convertView.getTag();
            }

            holder.nameView.setText(data.getName());
            // The second text shows the TV's imei, whereas BindTVActivity shows the id in that
            // place.
            holder.cidView.setText(data.getImei());
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a listener, a tap only closes the dialog.
                    if (selectListener != null) {
                        selectListener.onTvSelected(v, data);
                    }
                    
                    // The listener runs before dismiss, so the selection is delivered before the
                    // handler leaves the manager.
                    dismiss();
                }
            });
                        
            return convertView;
        }
    }
    
    /**
     * Prompt shown when nothing is bound. Its negative button opens BindTVActivity with the stored
     * context, and its positive button does nothing.
     */
    private void showNoTvDialog() {
        String content = "未找到要投屏的智能电视，请先绑定要投屏的智能电视。";
        CloudAlertDialog dialog = new CloudAlertDialog(context, "投屏提示", content, "取消", "去绑定", new CloudAlertDialog.ButtonClickListener() {
            
            @Override
            public void onPositiveClick(View widght) {
                // do nothing
            }
            
            @Override
            public void onNegativeClick(View widght) {
                ActivityUtils.openActivity(context, BindTVActivity.class);
            }
        });
        dialog.show();
    }
}
