/*
 * Keeps one shared SIP setup: a SipManager, a local caller profile that is opened and registered
 * with a fixed server, a callee profile on the same server, and the latest audio call. Callers
 * fetch the shared instance, call initSIP with the caller's name, password and callee name, then
 * call makeAudioCall. makeAudioCall reads the manager and both profiles, so it depends on initSIP
 * having completed. closeLocalProfile releases a profile opened by initSIP.
 */
package com.elrara.call.dial.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.sip.SipAudioCall;
import android.net.sip.SipException;
import android.net.sip.SipManager;
import android.net.sip.SipProfile;
import android.net.sip.SipRegistrationListener;
import android.util.Log;

import java.text.ParseException;

public class SIPUtils {
	private Context context;
	private static SIPUtils instance;
	public SipManager mSipManager = null;
	public SipProfile fromSipProfile = null, toSipProfile = null;
	public SipAudioCall call;

	private SIPUtils() {
	}

	/**
	 * Returns null for a null context. The first call stores the application context, so the
	 * singleton holds no Activity, and synchronization makes racing first calls create one
	 * instance.
	 */
	public synchronized static SIPUtils getInstance(Context context) {
		if (context == null) {
			return null;
		} else {
			if (instance == null) {
				instance = new SIPUtils();
				instance.context = context.getApplicationContext();
				return instance;
			} else {
				return instance;

			}
		}
	}

	/**
	 * Order matters: the manager must exist before the caller profile is opened. A ParseException
	 * or SipException propagates and can leave the earlier fields set.
	 */
	public void initSIP(String fromNum, String password, String toNum) throws ParseException, SipException {
		initSipManager();
		initFromSip(fromNum, password);
		initToProfile(toNum);

	}

	private void initSipManager() {
		// The manager is created once and reused; the profiles are rebuilt on every initSIP call.
		if (mSipManager == null) {
			mSipManager = SipManager.newInstance(context);
		}
	}

	private void initFromSip(String fromNum, String password) throws ParseException, SipException {
		SipProfile.Builder builder = null;
		try {
			builder = new SipProfile.Builder(fromNum, "203.0.113.10");
		} catch (ParseException e) {
			e.printStackTrace();
			throw e;
		}
		builder.setPassword(password);
		fromSipProfile = builder.build();
		openSipProfile(fromSipProfile);
	}

	private void initToProfile(String toUserName) throws ParseException {
		SipProfile.Builder builder = null;
		try {
			builder = new SipProfile.Builder(toUserName, "203.0.113.10");
		} catch (ParseException e) {
			e.printStackTrace();
			throw e;
		}
		toSipProfile = builder.build();

	}

	private void openSipProfile(SipProfile mSipProfile) throws SipException {
		Intent i = new Intent();
		i.setAction("android.SipDemo.INCOMING_CALL");
		// SipManager.open fires this broadcast for incoming calls on the opened profile.
		final PendingIntent signal = PendingIntent.getBroadcast(context, 0, i,
				Intent.FILL_IN_DATA);
		try {
			mSipManager.open(mSipProfile, signal, null);
		} catch (SipException e) {
			e.printStackTrace();
			throw e;
		}
		// Registration progress and failure are only logged; a SipException here is swallowed,
		// while one from open above is rethrown.
		try {
			mSipManager.setRegistrationListener(mSipProfile.getUriString(),
					new SipRegistrationListener() {
						public void onRegistering(String localProfileUri) {
							Log.e("MainActivity", "Registering with SIP Server...");
						}

						public void onRegistrationDone(String localProfileUri,
								long expiryTime) {
							Log.e("MainActivity", "Ready");
						}

						public void onRegistrationFailed(
								String localProfileUri, int errorCode,
								String errorMessage) {
							Log.e("MainActivity", "Registration failed.  Please check settings.");
						}
					});
		} catch (SipException e) {
			e.printStackTrace();
		}
	}

	public void closeLocalProfile(SipProfile mSipProfile) {
		// Does nothing before initSIP or for a null profile; close errors are logged, not thrown.
		if (mSipManager == null) {
			return;
		}
		try {
			if (mSipProfile != null) {
				mSipManager.close(mSipProfile.getUriString());
			}
		} catch (Exception ee) {
			Log.d("WalkieTalkieActivity/onDestroy",
					"Failed to close local profile.", ee);
		}
	}

	public void makeAudioCall() throws SipException {
		try {
			SipAudioCall.Listener listener = new SipAudioCall.Listener() {
				// Much of the client's interaction with the SIP Stack will
				// happen via listeners.  Even making an outgoing call, don't
				// forget to set up a listener to set things up once the call is established.
				@Override
				public void onCallEstablished(SipAudioCall call) {
					call.startAudio();
					call.setSpeakerMode(true);
				}

				@Override
				public void onCallEnded(SipAudioCall call) {

				}
			};
			// The 30 is the call timeout in seconds. Once established, the listener starts audio
			// on the speaker, and the returned call is kept in the call field.
			call = mSipManager.makeAudioCall(fromSipProfile, toSipProfile, listener, 30);


		} catch (SipException e) {
			e.printStackTrace();
			throw e;
		}
	}
}
