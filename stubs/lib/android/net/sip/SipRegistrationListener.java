// Stand-in for android.net.sip (absent from the SDK 35 host): only the members SIPUtils calls; no network.
package android.net.sip;

public interface SipRegistrationListener {
	void onRegistering(String localProfileUri);

	void onRegistrationDone(String localProfileUri, long expiryTime);

	void onRegistrationFailed(String localProfileUri, int errorCode, String errorMessage);
}
