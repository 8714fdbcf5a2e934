package cn.com.qualezo.sdk.show.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad SDK's full-screen dialog: it shows the content view it is given and closes itself when
 * that view is taken out of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ModalDialogTest {
    @Test
    public void showsItsContentAndClosesWhenTheContentIsRemoved() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ModalDialog dialog = new ModalDialog(activity);
        View content = new View(activity);
        dialog.contentView = content;
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertSame(dialog.getWindow().getDecorView(), content.getRootView());
        ((ViewGroup) content.getParent()).removeView(content);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
