/*
 * Shows the user's plan allowances as a list. In onCreate it registers a data callback with the
 * cloud manager; free-minutes query results arriving there rebuild the list, and onDestroy
 * unregisters the callback. Each fee item becomes one PackageData holding its product name and its
 * total and remaining amounts as strings. The other callback methods are left empty.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.soltetro.utils.ListUtils;
import cn.soltetro.utils.UserManager;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.adapter.PackageAdapter;
import com.chinamobile.cloudapp.cloud.mine.bean.FreeInfoItemBean;
import com.chinamobile.cloudapp.cloud.mine.bean.PackageData;
import com.chinamobile.cloudapp.cloud.mine.bean.QryBalanceOfAccountBean;
import com.chinamobile.cloudapp.cloud.mine.bean.QryRealTimeFeeBean;
import com.chinamobile.cloudapp.cloud.mine.bean.SFreeMinQryBean;
import com.chinamobile.cloudapp.cloud.mobile.VipStatusManager;

import java.util.ArrayList;
import java.util.List;

public class MyMobilePackageActivity extends CloudBaseFragmentActivity {

    ListView listView;
    PackageAdapter packageAdapter;

    List<PackageData> packages = new ArrayList<>();
    /**
     * Keeps the registered instance so onDestroy can remove exactly this callback.
     */
    private VipStatusManager.DataCallback feeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package);
        initViews();
        // Only onFreeMin updates the screen; the real-time fee, balance and message callbacks do
        // nothing here.
        UserManager.getInstance().getCloudManager().addDataCallback(feeListener = new VipStatusManager.DataCallback() {
            @Override
            public void onFreeMin(SFreeMinQryBean bean) {
                loadPackages(bean);
            }

            @Override
            public void onRealTimeFee(QryRealTimeFeeBean bean) {

            }

            @Override
            public void onBalance(QryBalanceOfAccountBean bean) {

            }

            @Override
            public void onMessage(Message msg) {

            }
        },true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(feeListener != null){
            UserManager.getInstance().getCloudManager().removeDataCallback(feeListener);
            feeListener = null;
        }
    }

    private void initViews() {
        super.initTitleBar();
        cloudTitleView.setText("我的移动套餐");
        if (cloudMineBtn != null) {
            cloudMineBtn.setVisibility(View.GONE);
        }
        if (cloudSearchBtn != null) {
            cloudSearchBtn.setVisibility(View.GONE);
        }
        listView = (ListView)findViewById(R.id.listview);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footer views.
        View footer = LayoutInflater.from(this).inflate(R.layout.item_package_tips,null);
        listView.addFooterView(footer);
        packageAdapter = new PackageAdapter(this,packages);
        listView.setAdapter(packageAdapter);
    }

    /**
     * 套餐数据
     */
    private void loadPackages(SFreeMinQryBean fee) {
        // Clearing first means a null result, or one with no fee items, leaves an empty list
        // rather than stale rows.
        packages.clear();
        if (fee != null && fee.getFEE_LIST() != null && ListUtils.isNotEmpty(fee.getFEE_LIST().getFEE_INFO())) {
            List<FreeInfoItemBean> temps = fee.getFEE_LIST().getFEE_INFO();
            for(int i =0; i < temps.size();i++){
                PackageData data = new PackageData();
                data.setTitle(temps.get(i).getPROD_PRC_NAME());
                // Total and remain are turned into text by concatenation, so a total of 300
                // becomes "300".
                data.setTotal(""+temps.get(i).getTOTAL());
                data.setRemain(""+temps.get(i).getREMAIN());
                packages.add(data);
            }
        }
        // Called after every rebuild, whether or not any items were added.
        packageAdapter.setPackages(packages);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }
}
