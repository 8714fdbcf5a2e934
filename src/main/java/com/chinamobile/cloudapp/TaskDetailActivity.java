/*
 * Shows the details of one task handed over in the launching intent. onCreate sets up the menu and
 * title bar, initViews looks up the text views, and bindTask fills them from the TaskData stored
 * under EXTRA_TASK. bindTask writes to the fields that initViews assigns, so it has to run after
 * it.
 */
package com.chinamobile.cloudapp;

import android.os.Bundle;
import android.widget.TextView;

import cn.soltetro.protocol.TaskData;

import com.chinamobile.cloudapp.lib.BaseSecondFragmentActivity;

/**
 * 任务详情界面，任务介绍、小贴士等
 */
public class TaskDetailActivity extends BaseSecondFragmentActivity {
    /** activity参数传递 */
    public static final String EXTRA_TASK = "extra";

    private TextView promptView;
    private TextView titleView;
    private TextView stateView;
    private TextView propertyView;
    private TextView pointsView;
    private TextView finishTimesView;
    private TextView introView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_activity);
        mCurActivityShowMenu.add(R.id.menu_set);
        mCurActivityShowMenu.add(R.id.menu_exit);
        initTitleBar();
        initViews();
        bindTask();
    }
    
    /** 绑定任务，任务数据保存在Bundle里 */
    private void bindTask() {
        Bundle bundle = getIntent().getExtras();
        // With no extras, or no task under EXTRA_TASK, the views keep whatever text the layout
        // gives them.
        if (bundle == null) { // 没有传入参数，不显示任务
            return;
        }
        // The cast expects a TaskData under this key; any other Serializable type stored there
        // throws ClassCastException.
        TaskData task = (TaskData) bundle.getSerializable(EXTRA_TASK);
        if (task != null) {
            titleView.setText(task.task_name);
            pointsView.setText("优币奖励: +" + task.task_points + "优币");
            finishTimesView.setText("完成次数: " + task.getFinishTimes());
            introView.setText("任务说明: " + task.task_remark);
            propertyView.setText("任务属性: " + task.getTaskProperty());
            promptView.setText("小贴士:" + task.task_tips);
            // The state label is the only text chosen by a condition: "已完成" when isFinish is true,
            // "未完成" otherwise.
            if (task.isFinish()) {
                stateView.setText("已完成");
            } else {
                stateView.setText("未完成");
            }
        }
    }

    /** 初始化界面控件 */
    private void initViews() {
        setTitle("任务详情");
        promptView = (TextView) findViewById(R.id.task_prompt);
        titleView = (TextView) findViewById(R.id.task_title);
        stateView= (TextView) findViewById(R.id.task_state);
        propertyView= (TextView) findViewById(R.id.task_property);
        pointsView = (TextView) findViewById(R.id.task_points);
        finishTimesView = (TextView) findViewById(R.id.task_finish_times);
        introView = (TextView) findViewById(R.id.task_intro);
    }
    
}
