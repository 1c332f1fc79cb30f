// Stand-in for android.net.sip (absent from the SDK 35 host): only the members SIPUtils calls; no network.
package android.net.sip;

public class SipException extends Exception {
}
