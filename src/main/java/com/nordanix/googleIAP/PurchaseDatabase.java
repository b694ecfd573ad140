/*
 * Stores purchase notices as rows of one SQLite table, each with a delivered flag that starts at
 * 0. The duplicate check matches on order id and state only. Counting and marking match on product
 * id, the PURCHASED ordinal and delivered=0, so each marking call lowers the pending count for a
 * product by one.
 */
package com.nordanix.googleIAP;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordanix.googleIAP.Consts.PurchaseState;

import java.util.ArrayList;

/**
 * Every purchase notice from Google Play, one row per order id and state; a PURCHASED row is
 * delivered once the core has counted the product (IncProductPurchasedCount).
 */
public class PurchaseDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "purchase.db";
	private static final String HISTORY_TABLE = "history";

	public PurchaseDatabase(Context context) {
		// Schema version 1; onUpgrade does nothing, so raising the version keeps the old table as
		// it is.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// delivered defaults to 0 because inserts never set it.
		db.execSQL("CREATE TABLE " + HISTORY_TABLE + " (orderId TEXT, productId TEXT, state INTEGER, "
				+ "purchaseTime INTEGER, developerPayload TEXT, delivered INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void recordPurchaseHistory(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload) {
		ContentValues values = new ContentValues();
		values.put("orderId", orderId);
		values.put("productId", productId);
		// States are stored as enum ordinals, so reordering PurchaseState would change what
		// existing rows mean.
		values.put("state", state.ordinal());
		values.put("purchaseTime", purchaseTime);
		values.put("developerPayload", developerPayload);
		// The table has no unique key, so repeated calls add duplicate rows.
		getWritableDatabase().insert(HISTORY_TABLE, null, values);
	}

	public boolean CanFindRecordId(String orderId, String productId, PurchaseState state,
			long purchaseTime, String developerPayload) {
		// Only orderId and state are compared; the other arguments play no part.
		return DatabaseUtils.queryNumEntries(getReadableDatabase(), HISTORY_TABLE,
				"orderId=? AND state=?", new String[] { orderId, String.valueOf(state.ordinal()) }) > 0;
	}

	public ArrayList<String> getPurchaseHistoryProductList() {
		ArrayList<String> list = new ArrayList<String>();
		// DISTINCT lists each product once however many rows it has; an empty table gives an empty
		// list.
		Cursor cursor = getReadableDatabase().rawQuery("SELECT DISTINCT productId FROM " + HISTORY_TABLE, null);
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	public int syncPurchaseHistoryToPurchased(String productId) {
		// Example: three PURCHASED rows for a product, one already delivered, give 2; CANCELED and
		// REFUNDED rows are never counted.
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), HISTORY_TABLE,
				"productId=? AND state=? AND delivered=0",
				new String[] { productId, String.valueOf(PurchaseState.PURCHASED.ordinal()) });
	}

	public void IncProductPurchasedCount(String productId) {
		// The subquery picks a single undelivered PURCHASED row, so one row is marked per call;
		// when none is left the update changes nothing.
		getWritableDatabase().execSQL("UPDATE " + HISTORY_TABLE + " SET delivered=1 WHERE rowid=(SELECT rowid FROM "
				+ HISTORY_TABLE + " WHERE productId=? AND state=? AND delivered=0 LIMIT 1)",
				new Object[] { productId, PurchaseState.PURCHASED.ordinal() });
	}
}
