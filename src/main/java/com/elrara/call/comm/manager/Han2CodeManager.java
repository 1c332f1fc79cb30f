package com.elrara.call.comm.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 汉字-拼音表(读音以逗号分隔, 如 "zhang,chang"), 存在应用的文件目录里
 */
public class Han2CodeManager {

	private static final String FILE_NAME = "han2code";

	private Context mContext;

	public Han2CodeManager(Context context) {
		mContext = context;
	}

	/**
	 * Each save overwrites the whole file. The map is copied into a HashMap so that the stored
	 * object is always a HashMap. Failures are only printed, and the caller cannot tell.
	 */
	public void saveFile(Map<String, String> maps) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(mContext.getFilesDir(), FILE_NAME)));
			out.writeObject(new HashMap<String, String>(maps));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有保存过时返回null
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> loadFile() {
		// Returns null when nothing was saved, and also when the file cannot be read or does not
		// hold a map. In both cases it returns null instead of throwing.
		File file = new File(mContext.getFilesDir(), FILE_NAME);
		if (!file.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			Map<String, String> maps = (Map<String, String>) in.readObject();
			in.close();
			return maps;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
