package cn.soltetro.dlna.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.soltetro.dlna.MDLNAManager;

import org.cybergarage.upnp.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick the screen to play on: the phone itself or one of the devices the DLNA
 * search found. type is MDLNAManager's play type (0 audio, 1 video). show() starts a search and
 * fills the list as devices answer; showDeviceList() shows the devices found already.
 */
public class DlnaDeviceDialog extends Dialog {

	private final int type;
	private final MDLNAManager manager;
	private final ArrayAdapter<String> adapter;
	private final TextView emptyView;

	private final Handler deviceHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MDLNAManager.MSG_DEVICE_LIST_CHANGED) {
				refreshList();
			} else if (msg.what == MDLNAManager.MSG_SEARCH_TIMEOUT) {
				emptyView.setText("未找到投屏设备");
			}
		}
	};

	public DlnaDeviceDialog(Context context, int type) {
		super(context);
		this.type = type;
		this.manager = MDLNAManager.getInstance(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText("选择播放设备");
		root.addView(title);
		emptyView = new TextView(context);
		emptyView.setText("正在搜索设备...");
		root.addView(emptyView);
		ListView list = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		root.addView(list);
		setContentView(root);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(position);
			}
		});
	}

	/** Position 0 is this phone; position n is device n - 1. */
	private void choose(int position) {
		dismiss();
		if (position == 0) {
			manager.disconnectDevice();
			manager.play(false, type);
		} else if (manager.setCurrentDeviceByIndex(position - 1) == 0) {
			manager.play(true, type);
		}
	}

	private void refreshList() {
		adapter.clear();
		adapter.add("本机");
		List<Device> devices = manager.getDevices();
		if (devices != null) {
			for (Device d : devices) {
				adapter.add(d.getFriendlyName());
			}
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(devices != null && devices.size() > 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void show() {
		manager.addListener(deviceHandler);
		refreshList();
		super.show();
		manager.startDiscovery();
	}

	public void showDeviceList() {
		manager.addListener(deviceHandler);
		refreshList();
		super.show();
	}

	@Override
	public void dismiss() {
		manager.removeListener(deviceHandler);
		super.dismiss();
	}
}
