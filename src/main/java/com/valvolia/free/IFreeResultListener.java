/*
 * One-method result listener; HualeFacade.onResume takes one but never calls it.
 */
package com.valvolia.free;

public interface IFreeResultListener {
	void onResult(int code);
}
