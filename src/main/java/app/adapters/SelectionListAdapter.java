/*
 * Shows a list of ListItem entries with the file name minus its extension, the path and the info
 * text. It keeps its own reference to the item list for counting, lookup and removal. A
 * SparseBooleanArray records which positions are checked. setChecked, toggleChecked, clearChecked
 * and removeItem each call notifyDataSetChanged so the list redraws. getView reuses row views
 * through a SelectionViewHolder tag.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratedex.app.en.threethousandsenglishwords.R;

import java.util.ArrayList;

import model.ListItem;
import model.SelectionViewHolder;
import util.FontUtils;

public class SelectionListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList items;
    /**
     * Keyed by list position. Only checked positions are kept as entries, so size() counts the
     * checked items.
     */
    private SparseBooleanArray checkedStates;
    int layoutResId;

    public SelectionListAdapter(Context context, int layoutResourceId, ArrayList items) {
        super(context, layoutResourceId, items);
        this.items = items;
        this.context = context;
        this.layoutResId = layoutResourceId;
        this.checkedStates = new SparseBooleanArray();
    }

    @Override
    public ListItem getItem(int position) {
        // Items are assumed to be ListItem instances. Any other type fails this cast.
        return (ListItem) items.get(position);
    }

    public SparseBooleanArray getCheckedStates() {
        return checkedStates;
    }

    public void removeItem(ListItem listItem) {
        items.remove(listItem);
        notifyDataSetChanged();
    }

    public void clearChecked() {
        // A new array replaces the old one, so a reference taken earlier from getCheckedStates
        // keeps the old checks.
        checkedStates = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setChecked(int position, boolean isChecked) {
        if (isChecked) {
            checkedStates.put(position, isChecked);
        } else {
            // Unchecking deletes the key rather than storing false, so absent keys and unchecked
            // positions mean the same thing.
            checkedStates.delete(position);
        }
        notifyDataSetChanged();
    }

    public void toggleChecked(int position) {
        // get returns false for a missing key, so an untracked position becomes checked.
        setChecked(position, !checkedStates.get(position));
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when earlier items are removed.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionViewHolder holder;
        if (convertView == null) {
            // The context must be an Activity to supply its layout inflater.
            LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
            convertView = inflater.inflate(layoutResId, parent, false);
            holder = new SelectionViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            holder.detail = (TextView) convertView.findViewById(R.id.detail);
            // The same font asset is applied to all three texts, once per inflated view rather
            // than on each bind.
            holder.title.setTypeface(FontUtils.getTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.subtitle.setTypeface(FontUtils.getTypeface(context, "fonts/Roboto-Regular.ttf"));
            holder.detail.setTypeface(FontUtils.getTypeface(context, "fonts/Roboto-Regular.ttf"));
            convertView.setTag(holder);
        } else {
            holder = (SelectionViewHolder) convertView.getTag();
        }
        ListItem listItem = (ListItem) this.items.get(position);
        if (listItem != null) {
            // Shows the file name without its extension; a name without one is shown whole
            int dot = listItem.getFileName().lastIndexOf('.');
            holder.title.setText(dot < 0 ? listItem.getFileName() : listItem.getFileName().substring(0, dot));
            holder.subtitle.setText(listItem.getPath());
            holder.detail.setText(listItem.getInfo());
        }
        return convertView;
    }

    @Override
    public void remove(Object object) {
        // Sends ArrayAdapter's remove to removeItem, so the adapter's own list is changed and a
        // redraw follows.
        removeItem((ListItem) object);
    }
}
