package model;

import android.view.View;

/**
 * A letter cell of the spelling drill; an active cell has not been tapped yet.
 */
public class LetterCell {
    private final View view;
    private boolean active;

    public LetterCell(View view, boolean active) {
        this.view = view;
        this.active = active;
    }

    public View getView() {
        return view;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
