package com.bratedex.app.en.threethousandsenglishwords;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.DatabaseManager;

/**
 * Base of the Robolectric tests: each test starts from the shipped database, since the app keeps
 * its open database in a singleton.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected SQLiteDatabase db() {
        return DatabaseManager.getInstance().getDatabase(app());
    }

    /**
     * A column of row id in a table, e.g. value("vocabulary", "en", 6) is "apple".
     */
    protected String value(String table, String column, int id) {
        return DatabaseUtils.stringForQuery(db(), "SELECT " + column + " FROM " + table + " WHERE _id = ?",
                new String[]{String.valueOf(id)});
    }

    protected int number(String table, String column, int id) {
        return Integer.parseInt(value(table, column, id));
    }

    /**
     * The screens open the database before they write to it; tests that write first do the same.
     */
    @Before
    public void openDatabase() {
        db();
    }

    @After
    public void closeDatabase() {
        db().close();
    }
}
