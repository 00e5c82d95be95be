/*
 * Stand-in for China Telecom's billing SDK: the listener that EgamePay answers.
 */
package cn.egame.terminal.paysdk;

public interface EgamePayListener {
	void paySuccess(String paycode);

	void payFailed(String paycode, int errorInt);

	void payCancel(String paycode);
}
