// Host configuration: what the phone and the operator would provide, set up for a start or a test.
package com.elrara.call.host;

import android.provider.CallLog;
import android.provider.ContactsContract;

import java.lang.reflect.Field;

import com.elrara.call.utils.SharedPreferencesUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

public class Host {

	/** Starts the stand-in server, registers the stand-in providers and the tone's media info. */
	public static void install() throws Exception {
		// A new process: the app's preferences helper keeps the first context it is given.
		Field instance = SharedPreferencesUtils.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		StandInServer.start();
		Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}
}
