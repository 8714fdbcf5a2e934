// Stand-in for the DLNA service of the CyberLink DLNA helper library the app uses: while started it
// searches the network for UPnP media renderers (SSDP M-SEARCH, every 30 s), reads each answering
// renderer's description and puts it into the device container (com.charonchui.cyberlink.a.a_2);
// a renderer that stops answering for two searches in a row is taken out again. The SSDP target
// is the multicast group the UPnP standard names, unless the system property "dlna.ssdp.address"
// gives another address (tests point it at 127.0.0.1).
package com.charonchui.cyberlink.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.charonchui.cyberlink.a.a_2;

import org.cybergarage.upnp.Device;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DLNAService extends Service {

	private static final String TAG = "DLNAService";
	private static final String SSDP_GROUP = "239.255.255.250";
	private static final int SSDP_PORT = 1900;
	private static final String SEARCH_TARGET = "urn:schemas-upnp-org:device:MediaRenderer:1";
	private static final int ANSWER_WINDOW_MS = 4000;
	private static final int SEARCH_INTERVAL_MS = 30000;

	private volatile Thread searchThread;
	private final Map<String, Integer> missedSearches = new HashMap<String, Integer>();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (searchThread == null) {
			searchThread = new Thread(new Runnable() {
				@Override
				public void run() {
					searchLoop();
				}
			}, "dlna-search");
			searchThread.start();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Thread t = searchThread;
		searchThread = null;
		if (t != null) {
			t.interrupt();
		}
		super.onDestroy();
	}

	private void searchLoop() {
		Thread me = Thread.currentThread();
		while (searchThread == me) {
			try {
				searchOnce();
				Thread.sleep(SEARCH_INTERVAL_MS);
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				Log.w(TAG, "renderer search failed", e);
				try {
					Thread.sleep(SEARCH_INTERVAL_MS);
				} catch (InterruptedException ie) {
					return;
				}
			}
		}
	}

	private void searchOnce() throws Exception {
		String address = System.getProperty("dlna.ssdp.address", SSDP_GROUP);
		String request = "M-SEARCH * HTTP/1.1\r\n" + "HOST: " + SSDP_GROUP + ":" + SSDP_PORT + "\r\n"
				+ "MAN: \"ssdp:discover\"\r\n" + "MX: 3\r\n" + "ST: " + SEARCH_TARGET + "\r\n\r\n";
		Set<String> answered = new HashSet<String>();
		DatagramSocket socket = new DatagramSocket();
		try {
			byte[] bytes = request.getBytes("US-ASCII");
			socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(address), SSDP_PORT));
			long end = System.currentTimeMillis() + ANSWER_WINDOW_MS;
			byte[] buf = new byte[4096];
			while (System.currentTimeMillis() < end && !Thread.currentThread().isInterrupted()) {
				socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
				DatagramPacket answer = new DatagramPacket(buf, buf.length);
				try {
					socket.receive(answer);
				} catch (SocketTimeoutException e) {
					break;
				}
				String location = header(new String(answer.getData(), 0, answer.getLength(), "US-ASCII"), "LOCATION");
				if (location != null) {
					Device device = describe(location);
					if (device != null && device.findService("urn:schemas-upnp-org:service:AVTransport:") != null) {
						answered.add(device.getUDN());
						a_2.a().a(device);
					}
				}
			}
		} finally {
			socket.close();
		}
		for (Device known : a_2.a().d()) {
			if (answered.contains(known.getUDN())) {
				missedSearches.remove(known.getUDN());
			} else {
				Integer missed = missedSearches.get(known.getUDN());
				int count = missed == null ? 1 : missed + 1;
				if (count >= 2) {
					missedSearches.remove(known.getUDN());
					a_2.a().b(known);
				} else {
					missedSearches.put(known.getUDN(), count);
				}
			}
		}
	}

	/** A header's value in an SSDP answer, null when missing. */
	static String header(String message, String name) {
		for (String line : message.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
				return line.substring(colon + 1).trim();
			}
		}
		return null;
	}

	private static Device describe(String location) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(location).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			Device device = Device.parse(location, out.toByteArray());
			if (device != null) {
				Log.d(TAG, "renderer " + device.getFriendlyName() + " at " + location);
			}
			return device;
		} catch (Exception e) {
			Log.w(TAG, "description at " + location + " not read", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
