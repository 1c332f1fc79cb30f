package com.elrara.call.comm;

import android.graphics.Bitmap;

import com.eltaria.crash.BaiduPushApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Application entry point. It only adds image loader setup to the push-enabled base application.
 */
public class BootApp extends BaiduPushApplication {

	/**
	 * 联系人头像缓存
	 */
	public static Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The loader is set up once here with default settings, before any screen can ask it for
		// an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
