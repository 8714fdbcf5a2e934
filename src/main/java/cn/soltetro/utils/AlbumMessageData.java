package cn.soltetro.utils;

import java.io.File;
import java.io.Serializable;

/**
 * The album a download folder belongs to (id, logo, page url), kept in the folder itself.
 */
public class AlbumMessageData implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Ends in ".info", so the folder lists skip it. */
	private static final String FILE_NAME = "album.info";

	public String id = "";
	public String logo = "";
	public String url = "";

	/** Stores this album info in the folder. */
	public void SetMessage(String folderPath) {
		if (folderPath == null) {
			return;
		}
		File dir = new File(folderPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		SerializationUtil.writeObjectToFile(this, new File(dir, FILE_NAME).getAbsolutePath());
	}

	/** The album info of the folder, or null when it has none. */
	public static AlbumMessageData getMessage(String folderPath) {
		if (folderPath == null || folderPath.length() == 0) {
			return null;
		}
		Object obj = SerializationUtil.readObjectFromFile(new File(folderPath, FILE_NAME).getAbsolutePath());
		return obj instanceof AlbumMessageData ? (AlbumMessageData) obj : null;
	}
}
