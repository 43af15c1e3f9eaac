package model;

import android.widget.TextView;

/**
 * The views of a search suggestion row.
 */
public class SearchViewHolder {
    public TextView english;
    public TextView translation;
}
