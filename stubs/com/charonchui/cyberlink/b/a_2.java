// Stand-in for the obfuscated player-control interface of the CyberLink DLNA helper library the app
// uses (com.charonchui.cyberlink.b.a_2, as the app names it): controls a UPnP media renderer. Each
// call blocks on the network and answers false/null/-1 when the renderer does not do it.
package com.charonchui.cyberlink.b;

import org.cybergarage.upnp.Device;

public interface a_2 {

	/** Sets the URL to play and starts playing it. */
	boolean a(Device device, String url);

	/** Whether the renderer's connection manager answers (it can be connected to). */
	boolean i(Device device);

	/** Sets the URL to play after the current one. */
	boolean b(Device device, String nextUrl);

	/** Seeks to "HH:MM:SS". */
	boolean d(Device device, String timestamp);

	/** The play position, "HH:MM:SS" (or the renderer's NOT_IMPLEMENTED), null when unknown. */
	String d(Device device);

	/** The duration of the current media, "HH:MM:SS", null when unknown. */
	String e(Device device);

	/** The duration of the current media in seconds, 0 when unknown. */
	int c(Device device);

	/** Sets the current media's metadata (DIDL-Lite), keeping its URL. */
	boolean e(Device device, String metadata);

	/** Sets the volume. */
	boolean a(Device device, int volume);

	/** The volume, -1 when unknown. */
	int g(Device device);

	/** Whether the renderer's transport answers. */
	boolean h(Device device);

	/** The transport state ("PLAYING", "STOPPED", ...), null when unknown. */
	String a(Device device);
}
