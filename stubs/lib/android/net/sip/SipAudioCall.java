// Stand-in for android.net.sip (absent from the SDK 35 host): only the members SIPUtils calls; no network, no audio.
// It remembers whether it is in a call and its speaker mode, for tests to check.
package android.net.sip;

import android.content.Context;

public class SipAudioCall {
	boolean mInCall;
	private boolean mSpeakerMode;

	public SipAudioCall(Context context, SipProfile localProfile) {
	}

	/**
	 * No audio starts here, unlike Android.
	 */
	public void startAudio() {
	}

	public void setSpeakerMode(boolean speakerMode) {
		mSpeakerMode = speakerMode;
	}

	public boolean isSpeakerMode() {
		return mSpeakerMode;
	}

	public boolean isInCall() {
		return mInCall;
	}

	public static class Listener {
		public void onCallEstablished(SipAudioCall call) {
		}

		public void onCallEnded(SipAudioCall call) {
		}
	}
}
