// Stand-in for CyberLink for Java's UPnP Device (no CyberLink artifact is on Maven Central): a UPnP
// device read from its description XML (the LOCATION an SSDP answer gives), with its UDN and the
// control URLs of its services.
package org.cybergarage.upnp;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class Device {

	private final String udn;
	private final String friendlyName;
	/** serviceType -> absolute control URL */
	private final Map<String, String> controlUrls;

	public Device(String udn, String friendlyName, Map<String, String> controlUrls) {
		this.udn = udn;
		this.friendlyName = friendlyName;
		this.controlUrls = controlUrls;
	}

	/** Reads a device description; null when it is not one (no UDN). */
	public static Device parse(String location, byte[] descriptionXml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(descriptionXml));
		String udn = firstText(doc.getDocumentElement(), "UDN");
		if (udn == null) {
			return null;
		}
		String base = firstText(doc.getDocumentElement(), "URLBase");
		URL baseUrl = new URL(base != null && base.length() > 0 ? base : location);
		Map<String, String> urls = new LinkedHashMap<String, String>();
		NodeList services = doc.getElementsByTagNameNS("*", "service");
		for (int i = 0; i < services.getLength(); i++) {
			Element service = (Element) services.item(i);
			String type = firstText(service, "serviceType");
			String control = firstText(service, "controlURL");
			if (type != null && control != null) {
				urls.put(type, new URL(baseUrl, control).toString());
			}
		}
		return new Device(udn, firstText(doc.getDocumentElement(), "friendlyName"), urls);
	}

	private static String firstText(Element parent, String localName) {
		NodeList list = parent.getElementsByTagNameNS("*", localName);
		return list.getLength() > 0 ? list.item(0).getTextContent().trim() : null;
	}

	/** e.g. "uuid:5f9ec1b3-..." */
	public String getUDN() {
		return udn;
	}

	/** The UDN without its "uuid:" prefix. */
	public String getUUID() {
		return udn.regionMatches(true, 0, "uuid:", 0, 5) ? udn.substring(5) : udn;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	/** The service type and control URL of the service whose type starts with typePrefix, or null. */
	public String[] findService(String typePrefix) {
		for (Map.Entry<String, String> e : controlUrls.entrySet()) {
			if (e.getKey().startsWith(typePrefix)) {
				return new String[] { e.getKey(), e.getValue() };
			}
		}
		return null;
	}
}
