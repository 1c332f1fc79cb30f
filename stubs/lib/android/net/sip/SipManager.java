// Stand-in for android.net.sip (absent from the SDK 35 host): only the members SIPUtils calls; no network.
// Opened profiles are remembered; a call is established at once.
package android.net.sip;

import android.app.PendingIntent;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class SipManager {
	private final Context mContext;
	private final Set<String> mOpened = new HashSet<String>();

	private SipManager(Context context) {
		mContext = context;
	}

	public static SipManager newInstance(Context context) {
		return new SipManager(context);
	}

	public void open(SipProfile localProfile, PendingIntent incomingCallPendingIntent, SipRegistrationListener listener)
			throws SipException {
		mOpened.add(localProfile.getUriString());
	}

	public boolean isOpened(String localProfileUri) {
		return mOpened.contains(localProfileUri);
	}

	public void close(String localProfileUri) throws SipException {
		mOpened.remove(localProfileUri);
	}

	public void setRegistrationListener(String localProfileUri, SipRegistrationListener listener) throws SipException {
	}

	/**
	 * Established before returning; Android calls the listener later, once the peer answers.
	 */
	public SipAudioCall makeAudioCall(SipProfile localProfile, SipProfile peerProfile, SipAudioCall.Listener listener,
			int timeout) throws SipException {
		SipAudioCall call = new SipAudioCall(mContext, localProfile);
		call.mInCall = true;
		if (listener != null) {
			listener.onCallEstablished(call);
		}
		return call;
	}
}
