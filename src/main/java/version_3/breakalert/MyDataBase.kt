package version_3.breakalert

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

data class BreakInItem(val path: String, val time: Long, val seen: Boolean)

/** The break-in pictures: where each is stored, when it was taken, and whether it was seen. */
class MyDataBase(context: Context) : SQLiteOpenHelper(context, "break_in.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // seen defaults to 0, so a row inserted with only path and time counts as unseen.
        db.execSQL("CREATE TABLE break_in (path TEXT NOT NULL, time INTEGER NOT NULL, seen INTEGER NOT NULL DEFAULT 0)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** All pictures, newest first; null when the table can't be read. */
    fun getHiddenItems(): List<BreakInItem>? = try {
        readableDatabase.rawQuery("SELECT path, time, seen FROM break_in ORDER BY time DESC", null).use { c ->
            List(c.count) { c.moveToNext(); BreakInItem(c.getString(0), c.getLong(1), c.getInt(2) != 0) }
        }
    } catch (e: SQLiteException) {
        null
    }

    /**
     * Marks every row, with no condition.
     */
    fun markAllSeen() = writableDatabase.execSQL("UPDATE break_in SET seen = 1")
}
