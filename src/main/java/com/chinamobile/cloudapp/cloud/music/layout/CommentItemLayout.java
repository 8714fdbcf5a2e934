/*
 * Shows one user comment in a list row: avatar, formatted nickname, text, relative time and an
 * optional divider line. The constructor inflates item_comment and binds at once, and bind can be
 * called again to reuse the row for other data. The data must be a RecomAdData whose first content
 * entry is a ContentGeneralBaseData wrapping a CommentData. Null data hides the whole row instead.
 */
package com.chinamobile.cloudapp.cloud.music.layout;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.protocol.CommentData;
import cn.soltetro.protocol.ContentGeneralBaseData;
import cn.soltetro.protocol.RecomAdData;
import cn.soltetro.protocol.RecomBaseData;
import cn.soltetro.utils.CommUtils;
import cn.soltetro.utils.PhoneValidator;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.layout.RecomHolder;
import com.chinamobile.cloudapp.lib.SolteTroApplication;

public class CommentItemLayout extends RecomHolder {

    private ImageView headIcon;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private TextView deleteView;
    private TextView showAllView;
    private View lineView;

    public CommentItemLayout(Context context, ViewGroup parent, RecomBaseData data) {
        this.init(context, parent, data);
    }

    private void init(Context context, ViewGroup parent, RecomBaseData data) {
        // data is stored first and the same object is then passed to bind, so the row is filled
        // during construction.
        this.data = data;
        this.inflateItem(context, parent);
        bind(data);
    }

    private void inflateItem(Context context, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against parent with attachToRoot false gives itemView the parent's layout
        // params without adding it. The owner of this holder places it.
        itemView = mInflater.inflate(R.layout.item_comment, parent,
                false);
        lineView = itemView.findViewById(R.id.line);
        headIcon = (ImageView) itemView.findViewById(R.id.iv_head);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        deleteView = (TextView) itemView.findViewById(R.id.tv_del);
        contentView = (TextView) itemView.findViewById(R.id.tv_comment);
        showAllView = (TextView) itemView.findViewById(R.id.tv_show_all);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
    }

    /**
     * 绑定数据
     */
    @Override
    public void bind(RecomBaseData data) {
        this.data = data;
        if (this.data != null) {
            itemView.setVisibility(View.VISIBLE);
            RecomAdData recomAdData = (RecomAdData) this.data;
            if (recomAdData != null) {
                // hasDivid on the data decides whether this row shows its separator line.
                lineView.setVisibility(recomAdData.hasDivid ? View.VISIBLE : View.GONE);
                // Only the first entry of contentList is read, so the list must hold at least one
                // entry of this shape.
                CommentData commentData = (CommentData) ((ContentGeneralBaseData) recomAdData.contentList.get(0)).data;
                CommUtils.displayImage(headIcon, commentData.photo, SolteTroApplication.getDjOption());
                nameView.setText(PhoneValidator.formatNickname(commentData.nickname));
                contentView.setText(commentData.content);
                timeView.setText(CommUtils.formatTime(commentData.create_time, timeView.getContext()));
                // Both extras are reset on every bind, so a reused row never keeps the "show all"
                // label of an earlier comment. The posted check below is the only place that shows
                // it again, and deleteView stays hidden.
                showAllView.setVisibility(View.GONE);
                deleteView.setVisibility(View.GONE);
                // Posted so it runs after the view is laid out. Before layout, getLayout can
                // return null. "Show all" appears only when the last line of contentView is
                // ellipsized.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = contentView.getLayout();
                        if (layout != null) {
                            int line = layout.getLineCount();
                            // Empty text can lay out with zero lines. This guard keeps
                            // getEllipsisCount from being called with -1.
                            if (line > 0) {
                                if (layout.getEllipsisCount(line - 1) > 0) {
                                    showAllView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }
}
