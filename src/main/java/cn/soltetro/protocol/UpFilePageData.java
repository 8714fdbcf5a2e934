package cn.soltetro.protocol;

import cn.soltetro.utils.AppLog;
import cn.soltetro.utils.CommUtils;

import com.chinamobile.cloudapp.lib.Base64Codec;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.Serializable;

/**
 * A file to upload: phc is the path of the file (a recording or a picture), phe its extension.
 * The upload string carries the file content in base64 as phc, like UpUserPhotoData.
 */
public class UpFilePageData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String phc = "";
	public String phe = "";

	public String getUploadString() {
		StringBuffer sb = new StringBuffer();
		CommUtils.appendParam(sb, "phc", new String(Base64Codec.encode(readFile(phc))));
		CommUtils.appendParam(sb, "phe", phe);
		return sb.toString();
	}

	private static byte[] readFile(String path) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		FileInputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			AppLog.logStackTrace(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		return out.toByteArray();
	}
}
