/*
 * Stores programme reminders in a SQLite table with one row per broadcast id, keeping the
 * ProgramLite as JSON next to its timestamp and the chosen reminder offset. Each public method
 * opens the database through the helper and closes it in a finally block, so no connection is kept
 * between calls. Reads rebuild ProgramReminder objects from the JSON and drop any whose program or
 * channel is missing.
 */
package elleria.library.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

import elleria.library.model.ProgramReminder;
import elleria.library.model.gson.program.ProgramLite;
import tv.zenbetix.library.LibraryConfig;

public class AlertDb {

	private final AlertDbHelper helper;
	private SQLiteDatabase database;

	public AlertDb(Context context) {
		helper = new AlertDbHelper(context);
	}

	public void insertAlert(ProgramLite program, int positionAlert) {
		ContentValues values = new ContentValues(4);
		String json = new Gson().toJson(program);

		// BroadcastId is the primary key, so with CONFLICT_REPLACE, saving a reminder for a
		// broadcast that already has one overwrites that row instead of adding a second.
		values.put("_id", program.BroadcastId);
		values.put("timestamp", program.Timestamp);
		values.put("programlite", json);
		// time_before holds positionAlert as given and comes back as ProgramReminder.position.
		values.put("time_before", positionAlert);

		database = helper.getWritableDatabase();
		try {
			database.insertWithOnConflict("alerts", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public boolean deleteAlert(int id) {
		try {
			database = helper.getWritableDatabase();
			// Returns true only when a row with that id existed and was removed.
			return database.delete("alerts", "_id=" + id, null) > 0;
		} finally {
			if (database != null) {
				database.close();
			}
		}
	}

	public ProgramReminder getAlert(int id) {
		database = helper.getReadableDatabase();
		Gson gson = new Gson();

		ProgramReminder alert=null;
		Cursor cursor = null;
		try {
			String columns[];

			columns = new String[] {"programlite", "time_before"};

			cursor = database.query("alerts", columns, "_id=" + id, null, null, null, null);

			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();

				alert = new ProgramReminder();
				alert.program = gson.fromJson(cursor.getString(0), ProgramLite.class);
				alert.position = cursor.getInt(1);
			}
		} finally {
			// This also runs when parsing throws, and the exception then still propagates; on a
			// normal exit, a missing row or a reminder without program or channel becomes null.
			if ((alert == null) || (alert.program == null) || (alert.program.Channel == null)) {
				alert = null;
			}
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return alert;
	}

	public ArrayList<ProgramReminder> getAlerts() {
		database = helper.getReadableDatabase();

		ArrayList<ProgramReminder> Alerts = new ArrayList<>();

		Cursor cursor = null;

		Gson gson = new Gson();

		try {
			String columns[] = new String[] {"programlite", "time_before"};
			// timestamp is compared with the current time in seconds, so only future reminders
			// come back, earliest first; at 1,000,500 ms, for example, the filter is timestamp >
			// 1000.
			cursor = database.query("alerts", columns, "timestamp > " + (System.currentTimeMillis() / 1000), null, null, null, "timestamp");

			if (cursor != null) {
				while (cursor.moveToNext()) {
					ProgramReminder alert = new ProgramReminder();
					alert.program = gson.fromJson(cursor.getString(0), ProgramLite.class);
					alert.position = cursor.getInt(1);

					if ((alert.program != null) && (alert.program.Channel != null)) {
						Alerts.add(alert);
					}
				}
			}
		} catch (Exception exception) {
			if (LibraryConfig.isDebug()) {
				String message = exception.getMessage();
			}
			// Ignore exception

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (database != null) {
				database.close();
			}
		}

		return Alerts;
	}

	private static class AlertDbHelper extends SQLiteOpenHelper {

		public AlertDbHelper(Context context) {
			super(context, "db_alerts", null, 4);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table alerts (" + "_id integer primary key, " + "timestamp integer not null, " + "programlite text not null, " + "time_before integer not null" + ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any version below 4 drops the table, which discards all stored
			// reminders.
			if (oldVersion < 4) {
				db.execSQL("DROP TABLE IF EXISTS " + "alerts");
				onCreate(db);
			}
		}
	}
}
