/*
 * Fragment for a second-level screen's title bar. It inflates the bar, keeps its back, title,
 * comment and edit buttons, and lets the host set text, icons, visibility and click listeners. By
 * default the back button finishes the host activity, unless setBackButtonListener ran before
 * onActivityCreated. Every setter touches views found in onCreateView, so call them only after
 * that.
 */
package com.chinamobile.cloudapp.lib;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltetro.utils.ActivityNavigator;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.R;

public class SecondActivityTitleFragment extends BaseFragment {

    private ImageButton backButton;
    private TextView titleView;
    private ImageButton commentButton;
    private boolean backOverridden = false;
    private ImageButton editButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the parent passed here is null, the inflater does not apply the root's layout
        // attributes from the XML.
        View view = inflater.inflate(R.layout.secondactivity_title, null);
        backButton = (ImageButton) view.findViewById(R.id.backBtn);
        titleView = (TextView) view.findViewById(R.id.titleText);
        commentButton = (ImageButton) view.findViewById(R.id.all_comments);
        editButton = (ImageButton) view.findViewById(R.id.all_edit);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListeners();
    }

    private void initListeners() {
        View.OnTouchListener touchListener = new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    CommUtils.setBackgroundResource(v, R.drawable.comm_pressed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    CommUtils.setBackgroundResource(v, R.drawable.comm_unpressed);
                }
                return false;
            }

        };
        // The flag matters only when a custom listener was set first; one set later replaces this
        // default anyway, since a view keeps a single click listener.
        if (!backOverridden) {
            backButton.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    ActivityNavigator.finishActivity(getActivity());
                }
            });
        }
    }

    public void showCommentButton() {
        commentButton.setVisibility(View.VISIBLE);
    }

    /**
     * Setting a comment listener also makes the comment button visible, as setCommentIcon does.
     */
    public void setCommentButtonListener(View.OnClickListener listener) {
        commentButton.setVisibility(View.VISIBLE);
        commentButton.setOnClickListener(listener);
    }

    /**
     * Setting the flag stops initListeners from installing the finishing listener over this one.
     */
    public void setBackButtonListener(View.OnClickListener listener) {
        backOverridden = true;
        backButton.setOnClickListener(listener);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setCommentIcon(int drawableId) {
        commentButton.setVisibility(View.VISIBLE);
        CommUtils.setImageResource((ImageView) commentButton, drawableId);
    }

    public void showEditButton() {
        editButton.setVisibility(View.VISIBLE);
    }

    public void hideEditButton() {
        editButton.setVisibility(View.GONE);
    }

    public void setEditButtonListener(View.OnClickListener listener) {
        editButton.setOnClickListener(listener);
    }

    /**
     * Returns 0 until the bar has been laid out.
     */
    public int getBackButtonHeight() {
        return backButton.getHeight();
    }
}
