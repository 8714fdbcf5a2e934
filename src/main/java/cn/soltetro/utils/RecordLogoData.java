package cn.soltetro.utils;

import java.io.Serializable;

/**
 * A recording and the logo of the channel it was recorded from (RecordInfoManager keeps the list).
 */
public class RecordLogoData implements Serializable {

	private static final long serialVersionUID = 1L;

	public String fileName = "";
	public String logoUrl = "";

	/** One entry per recording file. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof RecordLogoData)) {
			return false;
		}
		String other = ((RecordLogoData) o).fileName;
		return fileName == null ? other == null : fileName.equals(other);
	}

	@Override
	public int hashCode() {
		return fileName == null ? 0 : fileName.hashCode();
	}
}
