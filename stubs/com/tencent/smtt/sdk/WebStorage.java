// Stand-in for the Tencent X5 web view SDK's WebStorage: holds the database quota callback type.
package com.tencent.smtt.sdk;

public class WebStorage {

	public interface QuotaUpdater {
		void updateQuota(long newQuota);
	}
}
