package cn.soltetro.thirdparty;

import android.app.Activity;
import android.os.Handler;

/** A platform that content can be shared to. */
public interface ShareProvider {
	void share(ShareMode shareMode, Handler handler, Activity activity, SharedData shareData);
}
