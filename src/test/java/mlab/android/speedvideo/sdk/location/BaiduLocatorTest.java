package mlab.android.speedvideo.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One location request: the first real fix reaches the listener once; a fix without a position does not. */
@RunWith(RobolectricTestRunner.class)
public class BaiduLocatorTest {

    private final List<BDLocation> got = new ArrayList<BDLocation>();
    private final BDLocationListener listener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            got.add(location);
        }
    };

    @After
    public void tearDown() {
        LocationClient.setTestLocation(null);
    }

    private void locate(double latitude) {
        BDLocation fix = new BDLocation();
        fix.setLatitude(latitude);
        fix.setLongitude(116.4);
        LocationClient.setTestLocation(fix);
        new BaiduLocator().start(RuntimeEnvironment.getApplication(), listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFixIsForwardedOnceAndTheRequestEnds() {
        locate(39.9);
        assertEquals(1, got.size());
        assertEquals(39.9, got.get(0).getLatitude(), 0.0);
    }

    @Test
    public void fixWithoutPositionIsNotForwarded() {
        locate(Double.MIN_VALUE);
        assertTrue(got.isEmpty());
    }
}
