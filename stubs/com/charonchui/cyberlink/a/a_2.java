// Stand-in for the obfuscated device container of the CyberLink DLNA helper library the app uses
// (com.charonchui.cyberlink.a.a_2, as the app names it): the renderers DLNAService has found, the
// one the app selected, and the listener told of each change (a_3).
package com.charonchui.cyberlink.a;

import org.cybergarage.upnp.Device;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {

	/** Change types given to a_3.a: a renderer was found, or went away. */
	public static final int TYPE_ADDED = 0;
	public static final int TYPE_REMOVED = 1;

	/** Told of each change of the device list. */
	public interface a_3 {
		void a(Device device, int type);
	}

	private static final a_2 INSTANCE = new a_2();

	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	private Device selected;
	private a_3 listener;

	public static a_2 a() {
		return INSTANCE;
	}

	/** The found renderers: the live list, which grows and shrinks as the service finds them. */
	public List<Device> d() {
		return devices;
	}

	public synchronized void a(a_3 listener) {
		this.listener = listener;
	}

	public synchronized void c(Device device) {
		selected = device;
	}

	public synchronized Device c() {
		return selected;
	}

	/** Adds a found renderer (a renderer already known by UDN is replaced) and tells the listener. */
	public void a(Device device) {
		a_3 l;
		synchronized (this) {
			for (int i = 0; i < devices.size(); i++) {
				if (devices.get(i).getUDN().equalsIgnoreCase(device.getUDN())) {
					devices.set(i, device);
					return;
				}
			}
			devices.add(device);
			l = listener;
		}
		if (l != null) {
			l.a(device, TYPE_ADDED);
		}
	}

	/** Removes a renderer that went away and tells the listener. */
	public void b(Device device) {
		a_3 l;
		synchronized (this) {
			if (!devices.remove(device)) {
				return;
			}
			if (selected == device) {
				selected = null;
			}
			l = listener;
		}
		if (l != null) {
			l.a(device, TYPE_REMOVED);
		}
	}
}
