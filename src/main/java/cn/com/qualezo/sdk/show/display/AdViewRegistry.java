package cn.com.qualezo.sdk.show.display;

import android.view.View;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The ad views that have shown content, held weakly so a dropped view is not kept alive.
 */
public final class AdViewRegistry {
	private static final Set<View> views = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());

	public static synchronized void add(View view) {
		views.add(view);
	}
}
