/*
 * Dialog shown after a share, with close and "go" buttons; "go" opens the shared post's page using
 * the id given to setPostId and the post-info address from GetConf.
 */
package com.chinamobile.cloudapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.GetConf;

public class SharedSuccessDialog extends Dialog implements View.OnClickListener{

    private Activity activity;
    private View contentView;
    private String postId;

    public SharedSuccessDialog(Activity context) {
        super(context, R.style._dialog_bg);
        activity = context;
        initView();
    }

    private void initView() {
        contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_shared_success, null);
        contentView.findViewById(R.id.btn_close).setOnClickListener(this);
        contentView.findViewById(R.id.btn_go).setOnClickListener(this);

        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the dialog first; "close" needs nothing more, so it falls to default.
        cancel();
        switch (v.getId()) {
            case R.id.btn_go:
                // 查看帖子
                String post_infoUrl = GetConf.getInstance().getPost_infoUrl();
                // The id is passed twice: as the pti parameter string and in the page address. If
                // setPostId was never called, both carry the text "null".
                StringBuffer sb = new StringBuffer();
                CommUtils.appendParam(sb, "pti", postId);
                String url = post_infoUrl+ "?id=" + postId;
                ActivityNavigator.openActionPage(
                        v.getContext(),
                        url,
                        v.getContext().getString(R.string.posts_info), sb.toString());
                break;

            default:
                break;
        }
    }

}
