/*
 * Reads the saved collections of type "radio" through CollectionManager on a thread started by the
 * constructor, then posts them to the supplied Handler as a MSG_COLLECTION_LOADED message whose
 * obj is the list.
 */
package cn.soltetro.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.chinamobile.cloudapp.bean.CollectionBean;

import java.util.ArrayList;

public class CollectionLoader {
	public static final int MSG_COLLECTION_LOADED = 1;

	private ArrayList<CollectionBean> collections = new ArrayList<CollectionBean>();
	
	private Handler handler;
	private Context context;

	public CollectionLoader(Handler hd, Context ctx) {
		handler = hd;
		context = ctx;
		startLoading();
	}

	private void startLoading() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				CommUtils.prepareBackgroundLoad();
				loadCollections();
				Message msg = Message.obtain();
				msg.what = MSG_COLLECTION_LOADED;
				// Always a non-null list: when the query returns null or nothing, the empty list
				// created at construction is sent.
				msg.obj = collections;
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	private void loadCollections() {
		SoltetroDbHelper dbHelper = SoltetroDbHelper.getInstance(context);
		ArrayList<CollectionBean> result = CollectionManager.getInstance()
				.listByType(dbHelper, "radio");
		if (result != null && result.size() > 0) {
			collections = result;
		}
	}
}
