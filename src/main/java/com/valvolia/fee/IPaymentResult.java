/*
 * Callback through which an adaptor reports how a billing request, identified by id, ended.
 */
package com.valvolia.fee;

public interface IPaymentResult {
	void onSuccess(int id, Object... obj);

	void onFailure(int id, Object... obj);

	void onCancel(int id, Object... obj);

	void onTimesOut(int id, Object... obj);

	void onStartComplete(boolean newPlayer);
}
