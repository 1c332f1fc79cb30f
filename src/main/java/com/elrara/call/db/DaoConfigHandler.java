/*
 * Builds an xUtils DaoConfig for the context with database name muhua.db, version 1 and the
 * listener held in dbUpgradeListener.
 */
package com.elrara.call.db;

import android.content.Context;
import android.os.Environment;

import com.lidroid.xutils.DbUtils;

public class DaoConfigHandler {

	private static String dbDir;

	private static String dbName = "muhua.db";

	private static int dbVersion = 1;

	private static DbUtils.DbUpgradeListener dbUpgradeListener;

	public static DbUtils.DaoConfig getDaoConfig(Context context) {
		try {
			// A failure reading the external storage path is ignored and leaves dbDir unchanged.
			dbDir=Environment.getExternalStorageDirectory().getCanonicalPath();
		} catch (Exception e) {
		}
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName(dbName);
		daoConfig.setDbVersion(dbVersion);
		daoConfig.setDbUpgradeListener(dbUpgradeListener);
		return daoConfig;
	}

}
