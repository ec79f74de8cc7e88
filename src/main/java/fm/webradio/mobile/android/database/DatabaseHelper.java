/*
 * Opens the app's SQLite file at schema version 2, creating the radio table and then the record
 * table; any version change drops both tables and rebuilds them empty.
 */
package fm.webradio.mobile.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "WebRadio.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // order matters
        db.execSQL(RadioTable.CREATE_RADIO_TABLE);
        db.execSQL(RecordTable.CREATE_RECORD_TABLE);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Stored stations and recordings are lost here, because nothing is migrated before the
        // drop.
        db.execSQL("DROP TABLE IF EXISTS radio");
        db.execSQL("DROP TABLE IF EXISTS record");
        onCreate(db);
    }
}
