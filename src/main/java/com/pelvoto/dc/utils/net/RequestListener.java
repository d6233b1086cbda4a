package com.pelvoto.dc.utils.net;

/**
 * The answer of a RequestTask, handed over on the main thread.
 */
public interface RequestListener {

	void onSuccess(Object obj);

	void onFailure(String errorMsg);
}
