/*
 * Opens the feedback screen: it inflates the activity_feedback layout, sets up the title bar, and
 * puts a new FeedbackFragment into the container view, replacing whatever it held.
 */
package com.chinamobile.cloudapp.cloud.mine.activitys;

import android.os.Bundle;

import com.chinamobile.cloudapp.R;
import com.chinamobile.cloudapp.cloud.CloudBaseFragmentActivity;
import com.chinamobile.cloudapp.cloud.mine.fragment.FeedbackFragment;

public class FeedbackActivity extends CloudBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initCloudTitleBar(1);
        setCloudTitle("意见反馈");
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new FeedbackFragment()).commit();
    }
}
