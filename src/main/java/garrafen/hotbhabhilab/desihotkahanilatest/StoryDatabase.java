/*
 * Opens the story_book SQLite file through a helper and returns a cursor over every row of its
 * story table. Callers construct, open, query, then close. The helper creates no tables, so the
 * table must come from the file that StartScreen copies from the assets.
 */
package garrafen.hotbhabhilab.desihotkahanilatest;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StoryDatabase {
    /**
     * Static, so all instances share it: each open() replaces it, and queryStories uses whichever
     * was opened last.
     */
    private static SQLiteDatabase database;
    private final Context context;
    private StoryDatabaseHelper helper;

    public StoryDatabase(Context context) {
        this.context = context;
        helper = new StoryDatabaseHelper(this.context);
    }

    public StoryDatabase open() {
        database = helper.getWritableDatabase();
        return this;
    }

    public void close() {
        helper.close();
    }

    public Cursor queryStories() {
        // select * returns the columns in table order; readers take number, title and content at
        // positions 0, 1 and 2.
        Cursor cursor = database.rawQuery("select * from " + "story", null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }

    public static class StoryDatabaseHelper extends SQLiteOpenHelper {

        StoryDatabaseHelper(Context context) {
            super(context, "story_book", null, 2);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + "titles");
            onCreate(db);
        }
    }
}
