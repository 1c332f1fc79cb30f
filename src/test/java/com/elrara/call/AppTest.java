package com.elrara.call;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elrara.call.comm.sharepreference.DomicallPreference;
import com.elrara.call.host.Host;
import com.elrara.call.host.StandInServer;
import com.elrara.call.more.model.AccountInfoModel;
import com.elrara.call.server.request.RequestImpl;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Base of the app's tests: the host as the start sets it up, and waits on the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void installHost() throws Exception {
		Host.install();
		StandInServer.reset();
	}

	/** Binds the number as the bind screen does: the server's account, then its number and password kept. */
	protected static void bind(String num) throws Exception {
		final AccountInfoModel[] account = new AccountInfoModel[1];
		RequestImpl.bindNum(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				account[0] = (AccountInfoModel) msg.obj;
			}
		}, num);
		for (int i = 0; account[0] == null && i < 50; i++) {
			settle(100);
		}
		DomicallPreference.bindNum(RuntimeEnvironment.getApplication(), account[0].getAccount());
		DomicallPreference.bindPaswd(RuntimeEnvironment.getApplication(), account[0].getPassword());
	}

	/** Gives the platform's location service a last known fix, as the phone's GPS would. */
	protected static void lastKnownFix(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	/** Runs the main looper (delayed posts and server answers included) for about the given time. */
	protected static void settle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 100) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The activity the app started last, created and resumed; null when it started none. */
	protected static <T extends Activity> T next(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			return null;
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The text of the dialog showing last, title and message; "" when none shows. */
	protected static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return "";
		}
		StringBuilder text = new StringBuilder();
		collect(dialog.getWindow().getDecorView(), text);
		return text.toString();
	}

	private static void collect(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collect(((android.view.ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
