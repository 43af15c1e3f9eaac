package util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's word database. It ships in the assets and is copied to the databases folder on first
 * use; tables vocabulary (the words), practice (typing practice groups) and Review (multiple
 * choice groups).
 */
public class DatabaseManager {
    private static final String DATABASE_NAME = "vocabulary.db";
    private static final DatabaseManager instance = new DatabaseManager();
    private SQLiteDatabase database;

    public static DatabaseManager getInstance() {
        return instance;
    }

    private DatabaseManager() {
        // Do nothing
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (database == null || !database.isOpen()) {
            File file = context.getDatabasePath(DATABASE_NAME);
            if (!file.exists()) {
                copyFromAssets(context, file);
            }
            database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
        return database;
    }

    private void copyFromAssets(Context context, File file) {
        file.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(DATABASE_NAME);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + DATABASE_NAME, e);
        }
    }

    /**
     * Bookmarks the word, or removes its bookmark.
     */
    public void setFlag(int id, boolean flag) {
        updateFlag("vocabulary", flag ? 1 : 0, id);
    }

    /**
     * Marks the word as learned, or not.
     */
    public void setRemember(int id, boolean remember) {
        ContentValues values = new ContentValues();
        values.put("isremember", remember ? 1 : 0);
        database.update("vocabulary", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Sets the flag of row id in the table: a word's bookmark, or a group's done mark.
     */
    public void updateFlag(String table, int flag, int id) {
        ContentValues values = new ContentValues();
        values.put("flag", flag);
        database.update(table, values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteAllBookmarks() {
        ContentValues values = new ContentValues();
        values.put("flag", 0);
        database.update("vocabulary", values, null, null);
    }
}
