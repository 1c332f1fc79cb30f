/*
 * Splash screen that waits briefly and then finishes itself. It opens GallaryActivity on the first
 * run, as recorded in the "share" preferences, and MainActivity on every later run.
 */
package com.elrara.call.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.elrara.call.ddh.R;

public class LoadActivity extends Activity
  {
    private static int LOAD_DISPLAY_TIME = 500;
    private static int COUNT = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
      {
	super.onCreate(savedInstanceState);
	
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	setContentView(R.layout.load);


	// COUNT is static, so it lasts across instances within one process. The first creation gets
	// 500 ms and every later one 0 ms, and COUNT is held at 1 so it cannot grow.
	if (COUNT++ != 0)
	  {
	    LOAD_DISPLAY_TIME = 0;
	    COUNT = 1;
	  }
	else
	  {
	    LOAD_DISPLAY_TIME = 500;
	  }
	new Handler().postDelayed(new Runnable()
	  {
	    public void run()
	      {
	        // left (back) or recreated during the delay: the next screen opens once, or not at all
	        if (isFinishing() || isDestroyed())
	          {
	            return;
	          }
	        Intent mainIntent;
		
		SharedPreferences sharedPreferences = getSharedPreferences("share", MODE_PRIVATE);
		boolean isFirstRun = sharedPreferences.getBoolean("isFirstRun", true);
		Editor editor = sharedPreferences.edit();
		// The flag is cleared with a synchronous commit before navigating, so later runs read
		// false and skip the intro.
		if (isFirstRun)
		  {
		    editor.putBoolean("isFirstRun", false);
		    editor.commit();
		    mainIntent = new Intent(LoadActivity.this, GallaryActivity.class);
		  }
		else
		  {
		    mainIntent = new Intent(LoadActivity.this, MainActivity.class);
		  }
		
		LoadActivity.this.startActivity(mainIntent);
		LoadActivity.this.finish();
	      }
	  }, LOAD_DISPLAY_TIME);
      }
  }
