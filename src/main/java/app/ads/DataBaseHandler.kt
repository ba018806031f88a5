/*
 * Keeps one-time flags in a SQLite table whose only column is the flag name, used as primary key,
 * so each flag is either present or absent; the default-password check counts that name's rows.
 */
package app.ads

import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The app's own flags: a name in the table means that thing has been done. */
class DataBaseHandler(context: Context) : SQLiteOpenHelper(context, "app_lock.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE flags (name TEXT PRIMARY KEY)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun shouldShowDefaultPassword() =
        DatabaseUtils.queryNumEntries(readableDatabase, "flags", "name = 'default_password'") == 0L

    fun setDefaultPasswordShown() {
        // OR IGNORE makes a second call a no-op instead of a primary-key error, so the count stays
        // 0 or 1.
        writableDatabase.execSQL("INSERT OR IGNORE INTO flags VALUES ('default_password')")
    }
}
