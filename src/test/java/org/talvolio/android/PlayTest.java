/*
 * Checks what tapping a row does once the Host channels have loaded. A public channel is
 * highlighted and sent to the player with an empty access code. A private channel plays with its
 * saved code, or asks for one in a dialog that saves it. A channel without an address only moves
 * the highlight.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PlayTest extends Host {
    @Before
    public void loadChannels() throws Exception {
        load();
    }

    void tap(String name) throws Exception {
        // Finds the row by its shown name, so the current sort order only changes its position.
        click(rows(activity).get(names(activity).indexOf(name)));
    }

    static void click(View view) throws Exception {
        view.performClick();
        // A condition that is already true just idles the main looper twice, letting work posted
        // by the click run.
        waitFor(() -> true);
    }

    boolean highlighted(String name) {
        View row = rows(activity).get(names(activity).indexOf(name));
        // Compares with the exact highlight color; any other background counts as not highlighted.
        return row.getBackground() instanceof ColorDrawable && ((ColorDrawable) row.getBackground()).getColor() == 0xFFBB9564;
    }

    Intent played() {
        // Takes the next started activity off Robolectric's queue, so each call uses up one intent
        // and a later call sees the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    void assertPlayed(int chid, String name, String accessCode) {
        Intent intent = played();
        String url = "http://live.example/" + chid;
        // Comparing one list reports every mismatched value in a single failure; the extras mirror
        // the message data that TalvoLio's handler copies, with type BSLIVE.
        assertEquals(List.of(Intent.ACTION_VIEW, url, url, chid, name, accessCode, "BSLIVE"),
                List.of(intent.getAction(), intent.getDataString(), intent.getStringExtra("url"), intent.getIntExtra("chid", 0),
                        intent.getStringExtra("name"), intent.getStringExtra("accessCode"), intent.getStringExtra("type")));
    }

    boolean keyboardShown() {
        return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
    }

    @Test
    public void publicChannelIsHighlightedAndHandedToThePlayer() throws Exception {
        tap("Harbour News");
        assertTrue(waitFor(() -> highlighted("Harbour News")));
        assertPlayed(1, "Harbour News", "");
    }

    @Test
    public void privateChannelWithSavedCodePlaysAtOnce() throws Exception {
        // A code saved straight into the database means the first tap plays without a dialog.
        activity.channelAdapter.dbHelper.db.execSQL("insert into access_code (chid, ac) values (?, ?)", new Object[]{2, "K7P2"});
        tap("Alpine Sports");
        assertPlayed(2, "Alpine Sports", "K7P2");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void privateChannelAsksForCodeAndSavesIt() throws Exception {
        tap("Alpine Sports");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens with the soft keyboard up, and Cancel hides both.
        assertTrue(dialog.isShowing() && keyboardShown());
        click(dialog.findViewById(R.id.negativeButton));
        assertFalse(dialog.isShowing() || keyboardShown());

        tap("Alpine Sports");
        dialog = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.et_ac1, R.id.et_ac2, R.id.et_ac3, R.id.et_ac4};
        // Typing each of the first three characters must move the focus to the next field.
        for (int i = 0; i < 3; i++) {
            ((EditText) dialog.findViewById(fields[i])).setText("K7P".substring(i, i + 1));
            assertTrue(dialog.findViewById(fields[i + 1]).isFocused());
        }
        // OK with the fourth field empty shows the error line, keeps the dialog open and plays
        // nothing.
        click(dialog.findViewById(R.id.positiveButton));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.error).getVisibility());
        assertTrue(dialog.isShowing());
        assertNull(played());

        ((EditText) dialog.findViewById(R.id.et_ac4)).setText("2");
        click(dialog.findViewById(R.id.positiveButton));
        assertFalse(dialog.isShowing() || keyboardShown());
        assertPlayed(2, "Alpine Sports", "K7P2");
        // The confirmed code is stored for chid 2, so the next tap plays at once and the latest
        // dialog stays the same object.
        assertEquals("K7P2", DatabaseUtils.stringForQuery(activity.channelAdapter.dbHelper.db,
                "select ac from access_code where chid = ?", new String[]{"2"}));

        tap("Alpine Sports");
        assertPlayed(2, "Alpine Sports", "K7P2");
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void channelWithoutAddressOnlyMovesTheSelection() throws Exception {
        tap("Harbour News");
        // Discards Harbour News's intent, so the later null check sees only what Test Pattern
        // started.
        played();
        tap("Test Pattern");
        // Test Pattern's empty address moves the highlight but starts nothing.
        assertTrue(waitFor(() -> highlighted("Test Pattern") && !highlighted("Harbour News")));
        assertNull(played());
    }
}
