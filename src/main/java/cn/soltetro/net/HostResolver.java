package cn.soltetro.net;

import java.net.InetAddress;

/**
 * A server address taken apart and looked up: the host name (without scheme, port or path), the
 * port the address named, and the host's IP address. A host that cannot be looked up keeps its
 * name as its address.
 */
public class HostResolver {

	private final String host;
	private final String port;
	private String ip = null;

	private HostResolver(String host, String port) {
		this.host = host;
		this.port = port;
	}

	/**
	 * Accepts "host", "host:port" or a whole url ("http://host:port/path").
	 */
	public static HostResolver resolve(String address) {
		String rest = address == null ? "" : address.trim();
		int scheme = rest.indexOf("://");
		if (scheme >= 0) {
			rest = rest.substring(scheme + 3);
		}
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			rest = rest.substring(0, slash);
		}
		int colon = rest.lastIndexOf(':');
		if (colon > 0 && rest.indexOf(':') == colon) {
			return new HostResolver(rest.substring(0, colon), rest.substring(colon + 1));
		}
		return new HostResolver(rest, "");
	}

	/** The host name, without port. */
	public String getHost() {
		return host;
	}

	/** The port the address named, "" when it named none. */
	public String getPort() {
		return port;
	}

	/**
	 * The host's IP address, followed by ":port" when the address named a port.
	 */
	public String getAddress() {
		if (ip == null) {
			try {
				ip = InetAddress.getByName(host).getHostAddress();
			} catch (Exception e) {
				ip = host;
			}
		}
		return port.length() > 0 ? ip + ":" + port : ip;
	}
}
