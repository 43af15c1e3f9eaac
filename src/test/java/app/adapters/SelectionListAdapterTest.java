/*
 * A single Robolectric test builds a SelectionListAdapter over two ListItems in a bare activity.
 * Through getView it checks a row's three text fields, then the checked-state map, then removal of
 * an item.
 */
package app.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

import model.ListItem;

public class SelectionListAdapterTest extends AppTestCase {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Rows show the file name without its extension, if it has one; checks toggle, set and clear; removal
    // drops the row.
    @Test
    public void rowsCheckedStatesAndRemoval() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the last extension is cut: "look_after.v1.3gp" shows as "look_after.v1", and
        // "notes", which has no dot, stays whole.
        ListItem first = new ListItem("look_after.v1.3gp", "/voice/look_after.v1.3gp", "2 s");
        ListItem second = new ListItem("notes", "/voice/notes", "1 s");
        SelectionListAdapter adapter = new SelectionListAdapter(activity, R.layout.selection_list_item,
                new ArrayList<>(Arrays.asList(first, second)));
        ListView parent = new ListView(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("look_after.v1", text(row, R.id.title));
        assertEquals("/voice/look_after.v1.3gp", text(row, R.id.subtitle));
        assertEquals("2 s", text(row, R.id.detail));
        // A recycled row shows the item of its new position.
        assertEquals("notes", text(adapter.getView(1, row, parent), R.id.title));

        // Two toggles of position 1 return it to unchecked.
        adapter.toggleChecked(1);
        assertTrue(adapter.getCheckedStates().get(1));
        adapter.toggleChecked(1);
        assertFalse(adapter.getCheckedStates().get(1));
        adapter.setChecked(0, true);
        adapter.setChecked(1, true);
        adapter.setChecked(0, false);
        // Position 1 stays checked, and unchecking position 0 drops its entry rather than storing
        // false, so one entry remains.
        assertEquals(1, adapter.getCheckedStates().size());
        adapter.clearChecked();
        assertEquals(0, adapter.getCheckedStates().size());

        // Removal is by item, after which the second item moves to position 0 as the same
        // instance.
        adapter.removeItem(first);
        assertEquals(1, adapter.getCount());
        assertSame(second, adapter.getItem(0));
    }
}
