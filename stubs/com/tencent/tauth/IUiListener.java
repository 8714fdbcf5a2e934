// Stand-in for the QQ / Tencent open SDK's IUiListener (com.tencent.tauth): the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
