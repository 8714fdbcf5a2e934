package cn.com.qualezo.sdk.ad.data;

/**
 * Outcome of a material fetch: the local file path and whether it is usable.
 */
public final class MaterialResult {
	private String path;
	private boolean success;

	public final void setPath(String path) {
		this.path = path;
	}

	public final String getPath() {
		return this.path;
	}

	public final void setSuccess(boolean success) {
		this.success = success;
	}

	public final boolean isValid() {
		return this.success;
	}
}
