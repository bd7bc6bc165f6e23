/*
 * Keeps the user's ordered channel list in SQLite, storing each ChannelLite as a JSON row through
 * the ChannelDb mirror class, with a SortOrder column. saveGuides rewrites the whole table in one
 * transaction, and getGuides reads it back sorted by SortOrder, so the list returns in the order
 * it was saved. All public methods are synchronized on the instance and open and close the
 * database themselves.
 */
package elleria.library.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseIntArray;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import elleria.library.model.gson.ImageTemplate;
import elleria.library.model.gson.channel.ChannelLite;

public class GuideDb {

	private final GuideDbHelper dbHelper;

	private SQLiteDatabase readableDb;
	private SQLiteDatabase writableDb;

	public GuideDb(Context context) {
		this.dbHelper = new GuideDbHelper(context.getApplicationContext());
	}

	public synchronized void clearGuides() {
		writableDb = dbHelper.getWritableDatabase();
		// Clearing runs in a transaction, so if setTransactionSuccessful is never reached,
		// endTransaction rolls the delete back.
		writableDb.beginTransaction();
		try {
			writableDb.delete("myguides", null, null);
			writableDb.setTransactionSuccessful();
		} finally {
			writableDb.endTransaction();
			writableDb.close();
		}
	}

	public synchronized ArrayList<ChannelLite> getGuides() {
		ArrayList<ChannelLite> array = new ArrayList<>();

		Cursor cursor = null;
		try {
			readableDb = dbHelper.getReadableDatabase();
			Gson gson = new Gson();

			String columns[] = new String[] {"channel_content"};

			cursor = readableDb.query("myguides", columns, null, null, null, null, "SortOrder");

			if (cursor != null) {
				while (cursor.moveToNext()) {

					String json = cursor.getString(0);

					// Each row is parsed into ChannelDb and converted back; if any row fails to
					// parse, the loop ends and the channels read before it are returned.
					array.add(gson.fromJson(json, ChannelDb.class).getChannelLite());
				}
			}

		} catch (Throwable exception) {
			// Ignore exception

		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (readableDb != null) {
				readableDb.close();
			}
		}

		return array;
	}

	public synchronized void saveGuides(ArrayList<ChannelLite> guides) {
		writableDb = dbHelper.getWritableDatabase();

		writableDb.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so a failure part-way rolls back
			// to the previous list instead of leaving it half written.
			writableDb.delete("myguides", null, null);

			int i = 0;

			Gson gson = new Gson();

			for (ChannelLite channelLite : guides) {
				ContentValues values = new ContentValues();

				values.put("channel_content", gson.toJson(new ChannelDb(channelLite), ChannelDb.class));
				// SortOrder is the channel's position in the given list, 0 for the first one.
				values.put("SortOrder", i);

				writableDb.insert("myguides", null, values);
				i++;
			}

			writableDb.setTransactionSuccessful();

		} finally {
			writableDb.endTransaction();
			writableDb.close();
		}
	}

	@Keep
	private class ChannelDb {

		@SerializedName("id")
		int id;

		@SerializedName("name")
		String name;

		@SerializedName("image")
		String image;

		@SerializedName("darkimage")
		String darkimage;

		@SerializedName("canals")
		SparseIntArray canalNumbers;

		ChannelDb(ChannelLite channelLite) {
			id = channelLite.Id;
			name = channelLite.Name;
			// Only the origin URLs of both images are stored, so Image and the dark image must be
			// non-null here; getChannelLite rebuilds each one through ImageTemplate's URL
			// constructor.
			image = channelLite.Image.getOriginUrl();
			darkimage = channelLite.getDarkImage().getOriginUrl();

			canalNumbers = channelLite.CanalNumbers;
		}

		ChannelLite getChannelLite() {
			ChannelLite channelLite = new ChannelLite();
			channelLite.Id = id;
			channelLite.Name = name;
			channelLite.Image = new ImageTemplate(image);
			channelLite.setDarkImage(new ImageTemplate(darkimage));

			channelLite.CanalNumbers = canalNumbers;
			return channelLite;
		}
	}

	private static class GuideDbHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "db_guide", TABLE_GUIDES = "myguides";

		private static final int DB_VERSION = 3;


		public GuideDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE_GUIDES + " (" + "_id integer primary key, " + "channel_content string,SortOrder integer);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading from any version below 3 drops and recreates the table, so saved guides
			// are lost.
			if (oldVersion < 3) {
				db.execSQL("DROP TABLE IF EXISTS " + TABLE_GUIDES);
				onCreate(db);
			}
		}
	}
}
