package com.lanvezo.app.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;

/**
 * Reads an m3u8 playlist: a master playlist gives its variants (#EXT-X-STREAM-INF), a media
 * playlist its segments (#EXTINF) with their start times and the total duration. Relative URIs
 * are resolved against the playlist URL.
 */
public final class PlaylistParser {

	public static ParsedPlaylist parse(InputStream in, String baseUrl) {
		ParsedPlaylist playlist = new ParsedPlaylist();
		playlist.type = PlaylistType.TYPE_MEDIA;
		playlist.variants = new ArrayList<Variant>();
		playlist.segments = new ArrayList<TimedEntry>();
		Variant variant = null;
		double segmentDuration = -1;
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if (line.startsWith("#EXT-X-STREAM-INF:")) {
					playlist.type = PlaylistType.TYPE_MASTER;
					variant = new Variant();
					variant.bandwidth = intAttribute(line, "BANDWIDTH");
				} else if (line.startsWith("#EXTINF:")) {
					String value = line.substring("#EXTINF:".length());
					int comma = value.indexOf(',');
					if (comma >= 0) {
						value = value.substring(0, comma);
					}
					try {
						segmentDuration = Double.parseDouble(value.trim());
					} catch (NumberFormatException e) {
						segmentDuration = 0;
					}
				} else if (!line.startsWith("#")) {
					if (variant != null) {
						variant.url = resolve(baseUrl, line);
						playlist.variants.add(variant);
						variant = null;
					} else if (segmentDuration >= 0) {
						TimedEntry entry = new TimedEntry();
						entry.uri = resolve(baseUrl, line);
						entry.startTime = playlist.totalDuration;
						playlist.segments.add(entry);
						playlist.totalDuration += segmentDuration;
						segmentDuration = -1;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return playlist;
	}

	private static int intAttribute(String line, String name) {
		int i = line.indexOf(name + "=");
		if (i < 0) {
			return 0;
		}
		i += name.length() + 1;
		int end = i;
		while (end < line.length() && Character.isDigit(line.charAt(end))) {
			end++;
		}
		try {
			return Integer.parseInt(line.substring(i, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String resolve(String baseUrl, String uri) {
		if (baseUrl == null || uri.startsWith("http://") || uri.startsWith("https://")) {
			return uri;
		}
		try {
			return URI.create(baseUrl).resolve(uri).toString();
		} catch (IllegalArgumentException e) {
			return uri;
		}
	}
}
