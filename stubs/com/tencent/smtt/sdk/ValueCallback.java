// Stand-in for the Tencent X5 web view SDK's ValueCallback: a value the page asked for (e.g. a
// chosen file).
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {

	void onReceiveValue(T value);
}
