package cn.com.qualezo.sdk.ad.data;

/**
 * Body and content type of one downloaded file.
 */
public final class DownloadResult {
	private final byte[] bytes;
	private final String contentType;

	public DownloadResult(byte[] bytes, String contentType) {
		this.bytes = bytes;
		this.contentType = contentType;
	}

	public final byte[] getBytes() {
		return this.bytes;
	}

	public final String getContentType() {
		return this.contentType;
	}
}
