// Replacement of the IM SDK (not served by any registry): the callback of a call that yields a value.
package com.easemob;

public interface EMValueCallBack<T> {

	void onSuccess(T value);

	void onError(int code, String message);
}
