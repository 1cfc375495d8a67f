/*
 * Builds the list of operation cards from the local database. getAvailableItemList asks each
 * private builder in turn, keeps the non-null cards and logs a warning for each empty category.
 * Each builder asks a DAO for the maximum record by the date column and wraps it in an OperItem.
 * That item carries the record's nid, a fixed type number, an icon, a localized title and the
 * record's own title. The shared instance is created lazily and keeps the operations DAO taken at
 * construction.
 */
package com.cyvofen.android.slimcoach.manager;

import android.content.Context;
import android.util.Log;

import com.syviza.entity.OperItem;
import com.cyvofen.android.slimcoach.R;
import com.cyvofen.android.slimcoach.db.api.IOperations;
import com.cyvofen.android.slimcoach.db.entity.Operation;
import com.cyvofen.android.slimcoach.db.entity.PkVote;
import com.cyvofen.android.slimcoach.db.impl.Dao;

import java.util.ArrayList;
import java.util.List;

public class OperItemManager {
	private static final String TAG = "OperItemManager";

	static OperItemManager manager = null;
	IOperations operDao = null;

	/**
	 * Creates the instance on the first call and returns that same one on every later call.
	 */
	public static OperItemManager get() {
		if (manager == null) {
			manager = new OperItemManager();
		}

		return manager;
	}

	private OperItemManager() {
		operDao = Dao.getOperationsDao();
	}

	/**
	 * Cards come in a fixed order (knowledge, inspirational, sport, celebrity, then PK) with type
	 * numbers 0 to 4. An empty table only shortens the list, so the result holds from zero to five
	 * items.
	 */
	public List<OperItem> getAvailableItemList(Context ctx) {
		List<OperItem> itemList = new ArrayList<OperItem>();
		OperItem itemK = getKlgItem(ctx);
		if (itemK != null) {
			itemList.add(itemK);
		} else {
			Log.w(TAG, "itemK is null !! ");
		}
		OperItem itemL = getLizhiItem(ctx);
		if (itemL != null) {
			itemList.add(itemL);
		} else {
			Log.w(TAG, "itemL is null !! ");
		}
		OperItem itemS = getSportItem(ctx);
		if (itemS != null) {
			itemList.add(itemS);
		} else {
			Log.w(TAG, "itemS is null !! ");
		}

		OperItem itemC = getCelebrityItem(ctx);
		if (itemC != null) {
			itemList.add(itemC);
		} else {
			Log.w(TAG, "itemC is null !! ");
		}
		OperItem itemPk = getPKItem(ctx);
		if (itemPk != null) {
			itemList.add(itemPk);
		} else {
			Log.w(TAG, "itemPk is null !! ");
		}

		return itemList;
	}

	private OperItem getPKItem(Context ctx) {
		OperItem item = null;
		// The PK card reads the separate vote table with no where clause, so no type filter
		// applies to it.
		PkVote oper = Dao.getPkVoteDao().getMaxRecord("date", null);
		if (oper != null) {
			item = new OperItem(oper.getNid(), 4);
			item.setIconLeftResId(R.drawable.ic_oper_pk);
			item.setTitle(getString(ctx, R.string.slim_pk));
			item.setDescText(oper.getTitle());
			item.setOperation(oper);
		}
		return item;
	}

	private OperItem getKlgItem(Context ctx) {
		OperItem item;
		String wh = "type=0";
		Operation klg = operDao.getMaxRecord("date", wh);
		if (klg != null) {
			item = new OperItem(klg.getNid(), 0);
			item.setIconLeftResId(R.drawable.ic_oper_knoladge);
			item.setTitle(getString(ctx, R.string.slim_klg));
			item.setDescText(klg.getTitle());
			item.setOperation(klg);
		} else {
			item = null;
		}
		return item;
	}

	private OperItem getLizhiItem(Context ctx) {
		OperItem item;

		String wh = "type=1";
		Operation oper = operDao.getMaxRecord("date", wh);
		if (oper != null) {
			item = new OperItem(oper.getNid(), 1);
			item.setIconLeftResId(R.drawable.ic_oper_inspirational);
			item.setTitle(getString(ctx, R.string.slim_insp_title));
			item.setDescText(oper.getTitle());
			item.setOperation(oper);
		} else {
			item = null;
		}
		return item;
	}

	private OperItem getSportItem(Context ctx) {
		OperItem item;
		// Sport and celebrity go through getLatestOperation, which builds the same type filter
		// that the knowledge and inspirational builders write inline. Type 2 here queries with
		// type=2.
		Operation oper = getLatestOperation(ctx, 2);
		if (oper != null) {
			item = new OperItem(oper.getNid(), 2);
			item.setIconLeftResId(R.drawable.ic_oper_sport_sugg);
			item.setTitle(getString(ctx, R.string.suggest_sport));
			item.setDescText(oper.getTitle());
			item.setOperation(oper);
		} else {
			item = null;
		}
		return item;
	}

	private OperItem getCelebrityItem(Context ctx) {
		OperItem item;
		Operation oper = getLatestOperation(ctx, 3);
		if (oper != null) {
			item = new OperItem(oper.getNid(), 3);
			item.setIconLeftResId(R.drawable.ic_oper_celebrity);
			item.setTitle(getString(ctx, R.string.slim_celebrity));
			item.setDescText(oper.getTitle());
			item.setOperation(oper);
		} else {
			item = null;
		}
		return item;
	}

	private Operation getLatestOperation(Context ctx, int type) {
		String wh = "type=" + type;
		Operation oper = operDao.getMaxRecord("date", wh);
		return oper;
	}

	private String getString(Context ctx, int resid) {
		return ctx.getResources().getString(resid);
	}

}
