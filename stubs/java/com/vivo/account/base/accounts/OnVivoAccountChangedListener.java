/* Stand-in for vivo's account callback. */
package com.vivo.account.base.accounts;

public interface OnVivoAccountChangedListener {
	void onAccountLogin(String account, String openId, String authToken);

	void onAccountLoginCancled();

	void onAccountRemove(boolean account);
}
