/*
 * Plain public fields with no logic; whoever builds a row assigns them and reads them back.
 */
package model;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of a PhraseListAdapter row.
 */
public class PhraseViewHolder {
    public TextView englishView;
    public TextView translationView;
    public TextView transcriptView;
    public ImageView flagButton;
    public ImageView menuButton;
    public ImageView englishIcon;
    public ImageView translationIcon;
    public ImageView transcriptIcon;
}
