/*
 * Shows the TVs bound to this phone and lets the user bind a new one by scanning a QR code, or
 * unbind one from the list. All network work goes through the shared BindTvManager. The activity
 * registers its handler with it, asks it to load the list, and redraws when a MSG_TV_LIST message
 * arrives. A bind or unbind result only triggers another list load, so after each change the
 * screen shows the list the server returns. Destroying the activity releases the manager, which
 * drops every registered handler and any results still in flight.
 */
package com.chinamobile.cloudapp.cloud.pushtv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltetro.utils.JsonUtils;
import cn.soltetro.utils.LogUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.customview.CloudAlertDialog;
import com.chinamobile.cloudapp.cloud.pushtv.bean.BindTvData;
import com.chinamobile.cloudapp.cloud.pushtv.manager.BindTvManager;
import com.karics.library.zxing.android.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 绑定电视
 */
public class BindTVActivity extends CloudBaseFragmentActivity {

    /**
     * Request code used by both the footer add button and the rebind button; onActivityResult
     * handles only results carrying it.
     */
    private static final int REQUEST_SCAN_CODE = 1;
    private ListView tvListView;
    private BindTvAdapter tvAdapter;
    private View footerView;
    private FrameLayout rebindLayout;
    /**
     * Latest list from the manager; it is replaced by reference on each MSG_TV_LIST and handed to
     * the adapter, which keeps that same reference.
     */
    List<BindTvData> tvData = new ArrayList<BindTvData>();
    
    /**
     * Runs on the main looper and receives the manager's broadcasts; each message it gets is a
     * per-handler copy made by the manager.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops results that arrive after finish(), so the views of a closing screen are not
            // updated.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
            case BindTvManager.MSG_TV_LIST:
                List<BindTvData> list = (List<BindTvData>) msg.obj;
                // A null payload leaves the current rows in place, while an empty list clears
                // them.
                if (list != null) {
                    tvData = list;
                    refreshTvList();
                }
                break;
                
            case BindTvManager.MSG_BIND_RESULT:
            case BindTvManager.MSG_UNBIND_RESULT:
                // The bind or unbind payload is ignored here; reloading fetches the list as the
                // server now holds it, and that reply comes back to this handler as MSG_TV_LIST.
                BindTvManager.getInstance(BindTVActivity.this).loadTvList();
                break;

            default:
                break;
            }
        }
        
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addHandler(handler);
        // Registered before loadTvList below, because the manager delivers only to handlers
        // present when its worker thread finishes.
        BindTvManager.getInstance(this).addHandler(handler);
        initState();
        setContentView(R.layout.bind_tv_activity);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.root_layout);
        addPopPlayIcon(backLayout, 0, 0);

        initViews();
        // Runs after initViews, so tvAdapter already exists when the first list arrives.
        BindTvManager.getInstance(getApplicationContext()).loadTvList();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Clears queued messages first. release() then empties the manager's handler list and
        // marks it inactive, so requests still running post nothing. A later getInstance builds a
        // fresh manager.
        handler.removeCallbacksAndMessages(null);
        BindTvManager.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_SCAN_CODE: // 二维码扫描完成
            // A cancelled scan, or any other result code, leaves the screen unchanged.
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getExtras();
                String resultTxt = bundle.getString("codedContent");
                LogUtils.debug("searchtv", "", "resultTxt=" + resultTxt);
                // The scanned text must be a JSON object with a non-empty "imei" key and an
                // optional "name" key. Empty text, text that is not JSON, or a missing imei all
                // show the rebind overlay instead.
                if (!TextUtils.isEmpty(resultTxt)) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultTxt);
                        String cid = JsonUtils.getString(jsonObject, "cid");
                        String imei = JsonUtils.getString(jsonObject, "imei");
                        if (!TextUtils.isEmpty(imei)) {
                            String cna = JsonUtils.getString(jsonObject, "name");
                            // The scanned imei is passed as bindTv's cid argument and the scanned
                            // name as its display name; the result later arrives as
                            // MSG_BIND_RESULT.
                            BindTvManager.getInstance(this).bindTv(imei, cna);
                        } else {
                            rebindLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        // Reached when the scanned text cannot be parsed as a JSON object.
                        rebindLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    rebindLayout.setVisibility(View.VISIBLE);
                }
            }
            break;
        default:
            break;
        }
    }
    
    private void initState() {
        
    }
    
    private void initFooter() {
        // The footer holds the add button; as a ListView footer it stays below the TV rows and
        // still shows when the list is empty.
        footerView = LayoutInflater.from(this).inflate(R.layout.bind_tv_list_foot, null);
        footerView.findViewById(R.id.bind_tv_foot_add).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 扫描二维码
                Intent intent = new Intent();
                intent.setClass(BindTVActivity.this, CaptureActivity.class);
                // CLEAR_TOP reuses a CaptureActivity already running in this task, closing
                // anything above it, instead of stacking another scanner.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
            }
        });
    }
    
    private void initViews() {
        initTitleBar();
        
        cloudMineBtn.setVisibility(View.GONE);
        cloudSearchBtn.setVisibility(View.GONE);
        
        setCloudSecPageTitle();
        setCloudTitle("投屏电视");
        
        initRebindView();
        
        initFooter();
        
        tvListView = (ListView) findViewById(R.id.TV_list);
        tvAdapter = new BindTvAdapter();
        // The footer is added before setAdapter, which older Android releases require for footer
        // views.
        tvListView.addFooterView(footerView);
        tvListView.setAdapter(tvAdapter);
    }
    
    private void initRebindView() {
        rebindLayout = (FrameLayout) findViewById(R.id.layout_rebind_main);
        // The rebind view is attached to the frame before the button lookup below, because the
        // activity's findViewById only searches views already in its hierarchy.
        View view = LayoutInflater.from(this).inflate(R.layout.bind_tv_rebind_layout, null);
        rebindLayout.addView(view);
        // Stays hidden until a scan yields no usable imei.
        rebindLayout.setVisibility(View.GONE);
        
        TextView button = (TextView) findViewById(R.id.rebind_btn);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BindTVActivity.this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_SCAN_CODE);
                // Hides the overlay as the new scan starts; a failed scan shows it again through
                // onActivityResult.
                rebindLayout.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Does nothing before initViews has built the adapter. Otherwise the adapter shows tvData as
     * it stands.
     */
    public void refreshTvList() {
        if (tvAdapter != null) {
            tvAdapter.setItems(tvData);
            tvAdapter.notifyDataSetChanged();
        }
    }

    class BindTvViewHolder {
        TextView cidView;
        TextView nameView;
        TextView unbindView;
    }

    private class BindTvAdapter extends BaseAdapter {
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
            // Returns null only for an empty list; getView is called only for positions below
            // getCount, so it always receives an item.
            return items.size() > 0 ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BindTvViewHolder holder = null;
            final BindTvData data = (BindTvData)getItem(position);
            // On first use a row is inflated and its three text views are cached in a holder
            // stored as the tag. Recycled rows reuse that holder.
            if (convertView == null) {
                holder = new BindTvViewHolder();
                convertView = LayoutInflater.from(BindTVActivity.this).inflate(R.layout.bind_tv_select_item,
                        null);
                holder.cidView = (TextView) convertView.findViewById(R.id.bind_tv_cid);
                holder.nameView = (TextView) convertView.findViewById(R.id.bind_tv_name);
                holder.unbindView = (TextView) convertView.findViewById(R.id.bind_tv_unbind);

                convertView.setTag(holder);
            } else {
                holder = (BindTvViewHolder) convertView.getTag();
            }

            holder.nameView.setText(data.getName());
            // The first text shows the TV's id (cid), which is the value unbind sends to the
            // server.
            holder.cidView.setText(data.getId());
            
            // Set on every bind because a recycled row may now show a different TV; the listener
            // captures this row's data.
            holder.unbindView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    showUnbindDialog(data);
                }
            });
            
            // A no-op listener, so tapping the row itself triggers nothing.
            convertView.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
                        
            return convertView;
        }
    }
    
    private void showUnbindDialog(final BindTvData data) {
        // The dialog body shows the TV's name and its imei on two lines.
        String content = data.getName() + "\n" + data.getImei();
        CloudAlertDialog dialog = new CloudAlertDialog(this, "解绑电视", content, "取消", "确定", new CloudAlertDialog.ButtonClickListener() {
            
            @Override
            public void onPositiveClick(View widght) {
                // do nothing
            }
            
            @Override
            public void onNegativeClick(View widght) {
                // Sends the item's id to the manager; the MSG_UNBIND_RESULT that follows makes the
                // handler above reload the list. The positive button does nothing.
                BindTvManager.getInstance(BindTVActivity.this).unbindTv(data.getId());
            }
        });
        dialog.show();
    }
}
