/*
 * Sends the bookmark-specific reload broadcast in place of the general one. Every other part of
 * row binding, menus and taps comes unchanged from PhraseListAdapter.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BookmarkCursorAdapter extends PhraseListAdapter {
    public BookmarkCursorAdapter(Context context, Cursor cursor, String languageCode, int requestFrom) {
        super(context, cursor, languageCode, requestFrom);
    }

    @Override
    protected void reloadList() {
        Intent i = new Intent("RELOAD_LIST_GROUP_BOOKMARK");
        i.putExtra("xxx", "XXX");
        LocalBroadcastManager.getInstance(this.context).sendBroadcast(i);
    }
}
