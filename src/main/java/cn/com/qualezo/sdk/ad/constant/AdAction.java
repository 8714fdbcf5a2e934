package cn.com.qualezo.sdk.ad.constant;

import java.util.HashMap;
import java.util.Map;

/**
 * What a click on an ad does: open the landing page or a download in the in-app browser, or hand
 * the URL to another app or the system browser.
 */
public enum AdAction {
	LandingPage("landingpage"),
	Download("download"),
	JumpToApp("jumptoapp"),
	SystemBrowser("systembrowser");

	/** Action keys an ad's config has registered, as key to action. */
	private static final Map<String, AdAction> registered = new HashMap<String, AdAction>();

	private final String value;

	AdAction(String value) {
		this.value = value;
	}

	public final String getValue() {
		return this.value;
	}

	/** The action named name (its enum name or value, any case), or null. */
	public static AdAction fromName(String name) {
		if (name == null)
			return null;
		for (AdAction action : values()) {
			if (action.name().equalsIgnoreCase(name) || action.value.equalsIgnoreCase(name))
				return action;
		}
		return null;
	}

	/** The action for key: a registered key first, else an action name; null if neither. */
	public static AdAction find(String key) {
		synchronized (registered) {
			AdAction action = registered.get(key);
			return action != null ? action : fromName(key);
		}
	}

	/** Registers the keys of an action config, written as "key=action" pairs separated by ';'. */
	public static void register(String config) {
		if (config == null)
			return;
		synchronized (registered) {
			for (String pair : config.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					AdAction action = fromName(pair.substring(eq + 1).trim());
					if (action != null)
						registered.put(pair.substring(0, eq).trim(), action);
				}
			}
		}
	}
}
