/*
 * Fills group list rows from a cursor. Each row shows either the bookmark label or a numbered
 * range of ten, and the row's icon is highlighted when its flag is 1. newView picks a light or
 * dark layout from the theme preference and stores the label and icon in a GroupViewHolder tag.
 * bindView reads that tag back, so every view it receives must have been built by newView.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.bratedex.app.en.threethousandsenglishwords.R;

public class GroupCursorAdapter extends CursorAdapter {
    Context context;
    Cursor cursor;

    /**
     * The pos argument is not kept. Flags 0 means the base adapter neither requeries automatically
     * nor registers a content observer.
     */
    public GroupCursorAdapter(Context context2, Cursor cursor2, int pos) {
        super(context2, cursor2, 0);
        context = context2;
        cursor = cursor2;
    }

    @Override
    public void bindView(View view, Context context2, Cursor cursor2) {
        GroupViewHolder holder = (GroupViewHolder) view.getTag();
        // getColumnIndex gives -1 when the column is absent, so the cursor must include both _id
        // and flag.
        int groupId = cursor2.getInt(cursor2.getColumnIndex("_id"));
        // Group with _id 1 is the bookmark group
        if (groupId == 1) {
            holder.label.setText(context.getString(R.string.Bookmark));
        } else {
            // Numbered groups start at _id 2. For example, _id 2 gives index 0 and "1 -> 10", and
            // _id 3 gives "11 -> 20".
            int groupIndex = groupId - 2;
            holder.label.setText(context.getString(R.string.string_from) + " " + ((groupIndex * 10) + 1) + " -> " + ((groupIndex * 10) + 10));
        }
        // Only flag 1 gets the highlight. Flag 0 and any other value get the plain background.
        int flag = cursor2.getInt(cursor2.getColumnIndex("flag"));
        if (flag == 1) {
            holder.icon.setBackgroundResource(R.drawable.listitem_light_highlight);
        } else {
            holder.icon.setBackgroundResource(R.drawable.listitem_light);
        }
    }

    @Override
    public View newView(Context context2, Cursor cursor2, ViewGroup viewGroup) {
        GroupViewHolder holder = new GroupViewHolder();
        View view;
        // The theme is read again for each new row, so rows built after a theme change use the new
        // layout.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String currentTheme = preferences.getString("theme_preference_updated", "1");
        // Only "2" selects the dark layout. The default "1" and any other value give the light
        // one.
        if (currentTheme.equals("2")) {
            view = LayoutInflater.from(context2).inflate(R.layout.group_item_dark, viewGroup, false);
        } else {
            view = LayoutInflater.from(context2).inflate(R.layout.group_item, viewGroup, false);
        }
        holder.label = (TextView) view.findViewById(R.id.text_1_line);
        holder.icon = (ImageView) view.findViewById(R.id.imview_detail);
        // The tag is how bindView finds the child views again without another findViewById.
        view.setTag(holder);
        return view;
    }

    /**
     * Holds the row's icon and label, filled once per inflated view.
     */
    public static class GroupViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
