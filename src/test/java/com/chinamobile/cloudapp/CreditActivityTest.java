package com.chinamobile.cloudapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The credits mall screen opens the page of its intent under a bar in the given colours. */
@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest {

    @Test
    public void opensTheMallPageFromItsIntentAndBackLeavesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreditActivity.class);
        intent.putExtra("navColor", "#fc6137");
        intent.putExtra("titleColor", "#ffffff");
        intent.putExtra("url", "http://127.0.0.1:1/api/ServiceCenter.do?action=getDuibaPage");
        ActivityController<CreditActivity> controller = Robolectric.buildActivity(CreditActivity.class, intent).setup();
        CreditActivity activity = controller.get();

        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        LinearLayout bar = (LinearLayout) root.getChildAt(0);
        WebView page = (WebView) root.getChildAt(1);
        assertEquals(0xfffc6137, ((ColorDrawable) bar.getBackground()).getColor());
        assertEquals("http://127.0.0.1:1/api/ServiceCenter.do?action=getDuibaPage", shadowOf(page).getLastLoadedUrl());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
