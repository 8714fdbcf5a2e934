package cn.com.qualezo.sdk.ad.data;

/**
 * Body of one downloaded file.
 */
public final class DownloadResult {
	private final byte[] bytes;

	public DownloadResult(byte[] bytes) {
		this.bytes = bytes;
	}

	public final byte[] getBytes() {
		return this.bytes;
	}
}
