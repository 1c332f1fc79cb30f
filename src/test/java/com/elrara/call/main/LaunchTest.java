package com.elrara.call.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elrara.call.AppTest;
import com.elrara.call.ddh.R;
import com.elrara.call.dial.ui.DialActivity;
import com.elrara.call.main.ui.GallaryActivity;
import com.elrara.call.main.ui.LoadActivity;
import com.elrara.call.main.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTest {

	@Test
	public void firstRunShowsTheIntroThenTheMainScreenWithTheBindPrompt() throws Exception {
		Robolectric.buildActivity(LoadActivity.class).setup();
		// Runs the main looper for 600 ms so the load screen has time to start the next screen
		// before it is looked up.
		settle(600);
		GallaryActivity intro = next(GallaryActivity.class);
		assertNotNull(intro);

		// Called directly with a null view, the way a click handler would be.
		intro.loadjump(null);
		MainActivity main = next(MainActivity.class);
		assertNotNull(main);
		settle(300);
		assertEquals(4, main.getTabHost().getTabWidget().getTabCount());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof DialActivity);
		// Nothing is bound in a fresh run, so the main screen prompts for binding.
		assertTrue(dialogText().contains(main.getString(R.string.new_dialog_msg)));
	}

	@Test
	public void laterRunsGoStraightToTheMainScreen() throws Exception {
		// Writes the same preferences file and key the load screen reads, so this run counts as a
		// later one.
		RuntimeEnvironment.getApplication().getSharedPreferences("share", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirstRun", false).commit();
		Robolectric.buildActivity(LoadActivity.class).setup();
		settle(600);
		assertNotNull(next(MainActivity.class));
	}
}
