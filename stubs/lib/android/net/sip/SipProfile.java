// Stand-in for android.net.sip (absent from the SDK 35 host): only the members SIPUtils calls; no network.
package android.net.sip;

import java.text.ParseException;

public class SipProfile {
	private final String mUserName, mDomain, mPassword;

	private SipProfile(String userName, String domain, String password) {
		mUserName = userName;
		mDomain = domain;
		mPassword = password;
	}

	public String getUriString() {
		return "sip:" + mUserName + "@" + mDomain;
	}

	public static class Builder {
		private final String mUserName, mDomain;
		private String mPassword;

		/**
		 * Never throws here, unlike Android's, which rejects an unparsable user or domain.
		 */
		public Builder(String userName, String serverDomain) throws ParseException {
			mUserName = userName;
			mDomain = serverDomain;
		}

		public Builder setPassword(String password) {
			mPassword = password;
			return this;
		}

		public SipProfile build() {
			return new SipProfile(mUserName, mDomain, mPassword);
		}
	}
}
