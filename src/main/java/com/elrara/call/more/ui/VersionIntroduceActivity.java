/*
 * Shows a fixed version-introduction layout, and finish(View) lets a view click close it.
 */
package com.elrara.call.more.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.elrara.call.ddh.R;

public class VersionIntroduceActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versionlayout);

	}

	/**
	 * 退出
	 * 
	 * @param view
	 */
	public void finish(View view) {
		// This calls the no-argument Activity.finish, not this overload, so it does not recurse.
		finish();
	}

}
