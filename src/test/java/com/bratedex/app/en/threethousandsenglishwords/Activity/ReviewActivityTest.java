/*
 * Checks how ReviewActivity's list of Review groups hands off to PracticeWithReview. Tapping a row
 * starts the practice screen for a result with request code 100, passing the row's group and flag
 * as extras. The returned result then decides whether the list screen finishes, and destroying the
 * screen must close the cursor the list reads from.
 */
package com.bratedex.app.en.threethousandsenglishwords.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.bratedex.app.en.threethousandsenglishwords.AppTestCase;
import com.bratedex.app.en.threethousandsenglishwords.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import util.DatabaseManager;

public class ReviewActivityTest extends AppTestCase {

    // A tapped Review row opens PracticeWithReview for its group and flag; only an OK result for
    // request 100 closes the list, and closing it closes its cursor.
    @Test
    public void tappedRowOpensPracticeAndOkResultFinishes() {
        // Flags Review row 4 beforehand, so the tapped fourth row should carry flag 1 into the
        // intent.
        DatabaseManager.getInstance().updateFlag("Review", 1, 4);
        ActivityController<ReviewActivity> controller = Robolectric.buildActivity(ReviewActivity.class).setup();
        ReviewActivity activity = controller.get();
        // Runs pending main-thread work so the list has its rows before they are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.historyListView);
        // There are four groups, and position 3 is group 4, labelled "Words 21 -> 30", which fits
        // ten words per group starting with group 2.
        assertEquals(4, list.getCount());
        assertEquals("Words 21 -> 30",
                ((TextView) list.getChildAt(3).findViewById(R.id.text_1_line)).getText().toString());
        list.performItemClick(list.getChildAt(3), 3, list.getItemIdAtPosition(3));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PracticeWithReview.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals(4, started.intent.getIntExtra("group", 0));
        assertEquals(1, started.intent.getIntExtra("flag", 0));
        // A cancelled result leaves the list open. Only RESULT_OK finishes it and passes RESULT_OK
        // on to its own caller.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Destroying the screen must close the cursor held in its cursor field.
        controller.destroy();
        assertTrue(activity.cursor.isClosed());
    }
}
