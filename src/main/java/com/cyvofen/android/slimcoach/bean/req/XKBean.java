/*
 * Holder that adds an AccountData payload, an xk_account and xk_password pair, to what JsonBase
 * carries.
 */
package com.cyvofen.android.slimcoach.bean.req;

import com.syviza.transaction.gson.JsonBase;

public class XKBean extends JsonBase {

	AccountData data = null;

	public AccountData getData() {
		return data;
	}

	public void setData(AccountData data) {
		this.data = data;
	}

	/**
	 * A non-static inner class, so creating one needs an enclosing XKBean instance; both fields
	 * stay null until set.
	 */
	public class AccountData {

		String xk_account;
		String xk_password;

		public String getXk_account() {
			return xk_account;
		}

		public void setXk_account(String xk_account) {
			this.xk_account = xk_account;
		}

		public String getXk_password() {
			return xk_password;
		}

		public void setXk_password(String xk_password) {
			this.xk_password = xk_password;
		}
	}
}
