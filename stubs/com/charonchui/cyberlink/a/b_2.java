// Stand-in for the obfuscated controller of the CyberLink DLNA helper library the app uses
// (com.charonchui.cyberlink.a.b_2, as the app names it): sends the UPnP AVTransport,
// RenderingControl and ConnectionManager SOAP actions to a renderer's control URLs.
package com.charonchui.cyberlink.a;

import android.util.Log;

import org.cybergarage.upnp.Device;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class b_2 implements com.charonchui.cyberlink.b.a_2 {

	private static final String TAG = "DLNAController";
	private static final String AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:";
	private static final String RENDERING_CONTROL = "urn:schemas-upnp-org:service:RenderingControl:";
	private static final String CONNECTION_MANAGER = "urn:schemas-upnp-org:service:ConnectionManager:";

	@Override
	public boolean a(Device device, String url) {
		return action(device, AV_TRANSPORT, "SetAVTransportURI", "InstanceID", "0", "CurrentURI", url,
				"CurrentURIMetaData", "") != null
				&& action(device, AV_TRANSPORT, "Play", "InstanceID", "0", "Speed", "1") != null;
	}

	@Override
	public boolean i(Device device) {
		return action(device, CONNECTION_MANAGER, "GetProtocolInfo") != null;
	}

	@Override
	public boolean b(Device device, String nextUrl) {
		return action(device, AV_TRANSPORT, "SetNextAVTransportURI", "InstanceID", "0", "NextURI", nextUrl,
				"NextURIMetaData", "") != null;
	}

	@Override
	public boolean d(Device device, String timestamp) {
		return action(device, AV_TRANSPORT, "Seek", "InstanceID", "0", "Unit", "REL_TIME", "Target", timestamp) != null;
	}

	@Override
	public String d(Device device) {
		Map<String, String> out = action(device, AV_TRANSPORT, "GetPositionInfo", "InstanceID", "0");
		return out == null ? null : out.get("RelTime");
	}

	@Override
	public String e(Device device) {
		Map<String, String> out = action(device, AV_TRANSPORT, "GetMediaInfo", "InstanceID", "0");
		return out == null ? null : out.get("MediaDuration");
	}

	@Override
	public int c(Device device) {
		String duration = e(device);
		if (duration == null) {
			return 0;
		}
		int seconds = 0;
		try {
			for (String part : duration.split("\\.")[0].split(":")) {
				seconds = seconds * 60 + Integer.parseInt(part.trim());
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	@Override
	public boolean e(Device device, String metadata) {
		Map<String, String> media = action(device, AV_TRANSPORT, "GetMediaInfo", "InstanceID", "0");
		if (media == null || media.get("CurrentURI") == null) {
			return false;
		}
		return action(device, AV_TRANSPORT, "SetAVTransportURI", "InstanceID", "0", "CurrentURI",
				media.get("CurrentURI"), "CurrentURIMetaData", metadata) != null;
	}

	@Override
	public boolean a(Device device, int volume) {
		return action(device, RENDERING_CONTROL, "SetVolume", "InstanceID", "0", "Channel", "Master",
				"DesiredVolume", String.valueOf(volume)) != null;
	}

	@Override
	public int g(Device device) {
		Map<String, String> out = action(device, RENDERING_CONTROL, "GetVolume", "InstanceID", "0", "Channel", "Master");
		try {
			return out == null ? -1 : Integer.parseInt(out.get("CurrentVolume"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public boolean h(Device device) {
		return action(device, AV_TRANSPORT, "GetTransportInfo", "InstanceID", "0") != null;
	}

	@Override
	public String a(Device device) {
		Map<String, String> out = action(device, AV_TRANSPORT, "GetTransportInfo", "InstanceID", "0");
		return out == null ? null : out.get("CurrentTransportState");
	}

	/**
	 * Sends one SOAP action (arguments as name, value pairs) and returns the response's output
	 * arguments by name; null when the device has no such service, the request fails or the device
	 * answers with a fault.
	 */
	static Map<String, String> action(Device device, String servicePrefix, String action, String... args) {
		String[] service = device == null ? null : device.findService(servicePrefix);
		if (service == null) {
			return null;
		}
		StringBuilder body = new StringBuilder();
		body.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
				.append("<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" ")
				.append("s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\"><s:Body>")
				.append("<u:").append(action).append(" xmlns:u=\"").append(service[0]).append("\">");
		for (int i = 0; i + 1 < args.length; i += 2) {
			body.append('<').append(args[i]).append('>').append(escape(args[i + 1])).append("</").append(args[i]).append('>');
		}
		body.append("</u:").append(action).append("></s:Body></s:Envelope>");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(service[1]).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
			conn.setRequestProperty("SOAPACTION", "\"" + service[0] + "#" + action + "\"");
			byte[] bytes = body.toString().getBytes("UTF-8");
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream os = conn.getOutputStream();
			os.write(bytes);
			os.close();
			if (conn.getResponseCode() != 200) {
				Log.w(TAG, action + " answered " + conn.getResponseCode());
				return null;
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(readAll(conn.getInputStream())));
			NodeList responses = doc.getElementsByTagNameNS("*", action + "Response");
			if (responses.getLength() == 0) {
				return null;
			}
			Map<String, String> out = new HashMap<String, String>();
			NodeList outArgs = responses.item(0).getChildNodes();
			for (int i = 0; i < outArgs.getLength(); i++) {
				if (outArgs.item(i).getNodeType() == org.w3c.dom.Node.ELEMENT_NODE) {
					String name = outArgs.item(i).getLocalName() != null ? outArgs.item(i).getLocalName()
							: outArgs.item(i).getNodeName();
					out.put(name, outArgs.item(i).getTextContent());
				}
			}
			return out;
		} catch (Exception e) {
			Log.w(TAG, action + " failed", e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String escape(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
