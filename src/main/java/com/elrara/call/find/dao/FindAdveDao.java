/*
 * Saves, bulk-saves, clears and reads FindAdveModel records through xUtils DbUtils, building a
 * DbUtils from the DaoConfigHandler configuration on every call. Exceptions are caught and come
 * back only as false, or as null from getAll, so callers cannot tell a database error from a null
 * context.
 */
package com.elrara.call.find.dao;

import android.content.Context;

import com.elrara.call.db.DaoConfigHandler;
import com.elrara.call.find.model.FindAdveModel;
import com.lidroid.xutils.DbUtils;

import java.util.List;

public class FindAdveDao {
	private Context context;

	public FindAdveDao(Context context) {
		this.context = context;
	}

	public boolean save(FindAdveModel findAdveModel) {
		boolean flag = false;
		if (context != null && findAdveModel != null) {
			try {
				DbUtils.DaoConfig config = DaoConfigHandler.getDaoConfig(context);
				DbUtils db = DbUtils.create(config);
				db.save(findAdveModel);
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean saveList(List<FindAdveModel> findAdvelist) {
		boolean flag = false;
		// A null or empty list returns false at once without opening the database.
		if (context != null && findAdvelist != null && !findAdvelist.isEmpty()) {
			try {
				DbUtils.DaoConfig config = DaoConfigHandler.getDaoConfig(context);
				DbUtils db = DbUtils.create(config);
				db.saveAll(findAdvelist);
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean deletAll() {
		boolean flag = false;
		if (context != null) {
			try {
				DbUtils.DaoConfig config = DaoConfigHandler.getDaoConfig(context);
				DbUtils db = DbUtils.create(config);
				db.deleteAll(FindAdveModel.class);
				flag = true;
			} catch (Exception e) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * Returns null when the context is null or the query throws.
	 */
	public List<FindAdveModel> getAll() {
		List<FindAdveModel> findAdvelist = null;

		if (context != null) {
			try {
				DbUtils.DaoConfig config = DaoConfigHandler.getDaoConfig(context);
				DbUtils db = DbUtils.create(config);
				findAdvelist = db.findAll(FindAdveModel.class);
			} catch (Exception e) {
				findAdvelist = null;
			}
		}

		return findAdvelist;

	}
}
