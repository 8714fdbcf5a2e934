package cn.soltetro.utils;

import java.io.File;
import java.io.Serializable;

/**
 * One entry of a download or recording folder list (FileUtils2.listMp3Files / listAacFiles).
 */
public class FileData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fileName = "";
	public String filePath = "";
	/** A folder. */
	public boolean isPath = false;
	/** The "back to the parent" entry. */
	public boolean isBackPath = false;
	/** A recorded replay (back play) file. */
	public boolean isBackPlay = false;
	/** File size in bytes (files only). */
	public long length = 0;
	/** Audio files in a folder. */
	public int fileCount = 0;
	/** Sub-folders of a folder. */
	public int floderCount = 0;
	/** Picked for deletion in edit mode. */
	public boolean mIsDelete = false;

	/** The path; a folder's ends with the separator, as the album info of the folder is keyed. */
	public String getPath() {
		if (isPath && filePath != null && !filePath.endsWith(File.separator)) {
			return filePath + File.separator;
		}
		return filePath;
	}
}
