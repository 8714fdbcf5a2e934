package com.chinamobile.cloudapp.cloud.video.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The mobile-data tip: its buttons, and that it stays away once the user chose to go on. */
@RunWith(RobolectricTestRunner.class)
public class FlowTipManagerTest {

    private static void findButtons(View view, List<Button> out) {
        if (view instanceof Button) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findButtons(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void tipOffersOrderForPaidSourcesAndIsNotShownAgainAfterContinue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> calls = new ArrayList<String>();
        FlowTipManager manager = new FlowTipManager(activity).setListener(new FlowTipCallbacks.FlowTipListener() {
            @Override
            public void onCancel(Dialog dialog) {
                calls.add("cancel");
            }

            @Override
            public void onOrder(Dialog dialog) {
                calls.add("order");
            }

            @Override
            public void onContinue(Dialog dialog) {
                calls.add("continue");
                dialog.dismiss();
                ((FlowTipDialog) dialog).setTipEnabled(false);
            }
        });

        assertTrue(manager.tryShow(FlowTipManager.TIP_ORDER));
        assertTrue(manager.dialog.isShowing());
        List<Button> buttons = new ArrayList<Button>();
        findButtons(manager.dialog.getWindow().getDecorView(), buttons);
        assertEquals(3, buttons.size());
        assertEquals(View.VISIBLE, buttons.get(1).getVisibility());
        buttons.get(1).performClick();
        buttons.get(2).performClick();
        assertEquals("[order, continue]", calls.toString());

        // chosen to go on: the tip is not offered again, and playback goes ahead
        assertFalse(manager.tryShow(FlowTipManager.TIP_FLOW));
        assertFalse(manager.dialog.isShowing());

        FlowTipManager second = new FlowTipManager(activity);
        assertTrue(second.tryShow(FlowTipManager.TIP_FLOW));
        List<Button> flowButtons = new ArrayList<Button>();
        findButtons(second.dialog.getWindow().getDecorView(), flowButtons);
        assertEquals(View.GONE, flowButtons.get(1).getVisibility());
    }
}
