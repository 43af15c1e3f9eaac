package model;

import android.widget.TextView;

/**
 * The views of a SelectionListAdapter row.
 */
public class SelectionViewHolder {
    public TextView title;
    public TextView subtitle;
    public TextView detail;
}
