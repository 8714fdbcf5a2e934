package cn.soltetro.protocol;

import java.io.Serializable;

/**
 * Request of the ad registration. The registration carries only the common parameters that every
 * request sends, so it adds no parameter of its own.
 */
public class UpAdRegisterData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String getUploadString() {
		return "";
	}
}
