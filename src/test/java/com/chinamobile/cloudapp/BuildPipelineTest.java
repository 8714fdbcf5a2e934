package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.MotionEvent;

import com.chinamobile.cloudapp.lib.VerticalSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The resource pipeline (aapt's R and resource package) and a first-commit view under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class BuildPipelineTest {
    @Test
    public void appResourcesLoadAndVerticalSeekBarRunsBottomToTop() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("\u4e91\u7aef", app.getString(R.string.app_name));

        VerticalSeekBar bar = new VerticalSeekBar(app, null);
        bar.setMax(100);
        bar.layout(0, 0, 20, 200);
        bar.layout(0, 0, 20, 200);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 50, 0));
        assertEquals(75, bar.getProgress());
    }
}
