/*
 * Shows a singer's name and introduction fetched over the network. The singer id travels in the
 * fragment arguments and is read in onCreate. loadData builds a SingerDetailsProtocol with that id
 * and the fragment's handler, then starts the request. The protocol reports back through the
 * handler, which reads the protocol's parsed list and fills the two text views that initViews
 * looked up.
 */
package com.chinamobile.cloudapp.cloud.music.cloudfragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.soltetro.utils.ListUtils;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.music.bean.SingerData;
import com.chinamobile.cloudapp.cloud.music.protocol.SingerDetailsProtocol;
import com.chinamobile.cloudapp.cloud.music.protocol.UpSingerDetailData;
import com.chinamobile.cloudapp.cloud.news.fragments.BaseInitFragment;
import com.chinamobile.cloudapp.lib.BaseFragmentActivity;

public class MusicSingerDetailInfoFragment extends BaseInitFragment implements View.OnClickListener {
    private String singerId;
    TextView nameView;
    TextView introView;
    SingerDetailsProtocol protocol;

    /**
     * The handler is bound to the looper of the thread that constructs the fragment, so the views
     * are updated on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                // MSG_WHAT_OK marks a successful parse. Only the first entry is shown; if the data is
                // missing or empty, the views keep their current text.
                case SingerDetailsProtocol.MSG_WHAT_OK:
                    //解析成功数据
                    if (protocol != null && ListUtils.isNotEmpty(protocol.mData)) {
                        SingerData sd = protocol.mData.get(0);
                        showSinger(sd);
                    }

                    break;

                default:
                    break;
            }
        }
    };

    public MusicSingerDetailInfoFragment() {
    }

    /**
     * The system calls the no-argument constructor when it recreates the fragment. It relies on
     * the arguments stored here being restored.
     */
    public MusicSingerDetailInfoFragment(String singerId) {
        Bundle args = new Bundle();
        args.putString("singerId", singerId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which the system keeps when it recreates the fragment.
        singerId = getArguments().getString("singerId");
    }

    @Override
    public void initViews() {
        nameView = (TextView) contentView.findViewById(R.id.tv_name);
        introView = (TextView) contentView.findViewById(R.id.tv_des);

    }

    @Override
    public void loadData() {
        UpSingerDetailData data = new UpSingerDetailData();
        data.sid = singerId;

        // The protocol is kept in a field because the handler reads its parsed data when the
        // success message arrives.
        protocol = new SingerDetailsProtocol("", data, handler, (BaseFragmentActivity) getActivity(), false);
        protocol.refresh(data);//请求网络开始加载数据
    }

    @Override
    public int getLayoutId() {
        return R.layout.singer_detail_info_layout;
    }

    /**
     * A null name or introduction leaves the matching view with empty text.
     */
    private void showSinger(SingerData sd) {
        nameView.setText(sd.name);
        introView.setText(sd.introduction);
    }

}
