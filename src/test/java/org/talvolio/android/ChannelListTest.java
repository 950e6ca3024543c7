/*
 * Checks the channel list against the four channels of Host.CHANNELS. It covers the first order,
 * newest start first, with a lock icon only on the private channel, and a search over name and
 * region in any case that holds across sorts. It also covers sort keys that reverse on a repeat
 * and persist into a new launch, and a bad reload that keeps the list already shown.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;

import org.junit.Test;
import org.talvolio.android.net.ChannelRepository;

public class ChannelListTest extends Host {
    /**
     * Polls until the shown names equal the given ones exactly and in order; on timeout, the
     * failure message lists the names actually shown.
     */
    void shows(String... names) throws Exception {
        assertTrue(names(activity).toString(), waitFor(() -> names(activity).equals(List.of(names))));
    }

    void sortBy(String key) {
        // Clicks the view tagged with key, the same path a tap on a sort button takes.
        activity.findViewById(R.id.main_layout).findViewWithTag(key).performClick();
    }

    static ImageView icon(View row) {
        return row.findViewById(R.id.attr_icon);
    }

    @Test
    public void launcherShowsSearchSortButtonsAndChannelsNewestFirstWithLockOnPrivate() throws Exception {
        load();
        assertTrue(activity.findViewById(R.id.search) instanceof EditText);
        for (String key : new String[]{"SP_SORTBY_STARTTIME", "SP_SORTBY_TRENDING", "SP_SORTBY_NAME", "SP_SORTBY_REGION"}) {
            assertTrue(activity.findViewById(R.id.main_layout).findViewWithTag(key).isShown());
        }
        List<View> rows = rows(activity);
        assertEquals("Alpine Sports", text(rows.get(0), R.id.channel_name));
        // The row info is expected to join the formatted start time with the region, here 7200
        // seconds with CH.
        assertEquals("01/01 02:00 CH", text(rows.get(0), R.id.channel_info));
        assertNotNull(icon(rows.get(0)).getDrawable());
        assertEquals("Harbour News", text(rows.get(1), R.id.channel_name));
        assertEquals("01/01 01:00 US", text(rows.get(1), R.id.channel_info));
        assertNull(icon(rows.get(1)).getDrawable());
        shows("Alpine Sports", "Harbour News", "Test Pattern", "Coastal Music");
    }

    @Test
    public void searchMatchesNameOrRegionInAnyCaseAndSurvivesSorting() throws Exception {
        load();
        EditText search = activity.findViewById(R.id.search);
        search.setText("HAR");
        shows("Harbour News");
        // pt matches no name, only Coastal Music's region PT, so the search must cover regions and
        // ignore case.
        search.setText("pt");
        shows("Coastal Music");
        search.setText("u");
        // u hits Harbour and Music; sorting by name then orders just those two, and clearing the
        // search brings back all four in name order.
        shows("Harbour News", "Coastal Music");
        sortBy("SP_SORTBY_NAME");
        shows("Coastal Music", "Harbour News");
        search.setText("");
        shows("Alpine Sports", "Coastal Music", "Harbour News", "Test Pattern");
    }

    @Test
    public void sortKeyAgainFlipsOrderAndBothPersist() throws Exception {
        load();
        sortBy("SP_SORTBY_NAME");
        shows("Alpine Sports", "Coastal Music", "Harbour News", "Test Pattern");
        // Equal to the stored key but another String, as one read back from the preferences file.
        activity.channelAdapter.sortChannels(new String("SP_SORTBY_NAME"), true);
        shows("Test Pattern", "Harbour News", "Coastal Music", "Alpine Sports");
        // Equal trending values keep their order.
        sortBy("SP_SORTBY_TRENDING");
        // Trending first sorts high to low, 9, 7, 5, 5, with Test Pattern before Alpine Sports as
        // in the list before; the second press gives 5, 5, 7, 9.
        shows("Harbour News", "Coastal Music", "Test Pattern", "Alpine Sports");
        sortBy("SP_SORTBY_TRENDING");
        shows("Test Pattern", "Alpine Sports", "Coastal Music", "Harbour News");

        // A new launch loads in start-time order, with Alpine before Test Pattern, then reapplies
        // the saved trending order from low to high, so the tie now falls the other way.
        activity = launch();
        shows("Alpine Sports", "Test Pattern", "Coastal Music", "Harbour News");
        sortBy("SP_SORTBY_REGION");
        // Region order CH, DE, PT, US gives the same sequence.
        shows("Alpine Sports", "Test Pattern", "Coastal Music", "Harbour News");
        assertNull(icon(rows(activity).get(0)).getDrawable());
    }

    @Test
    public void unparseableListKeepsShownChannels() throws Exception {
        load();
        // The next reload gets HTML instead of JSON; settleAfter waits for the second channel
        // request and lets its answer be handled before the list is checked.
        write("channels.json", "<html>maintenance</html>");
        new ChannelRepository().loadChannels();
        settleAfter("/v1/channels", 2);
        shows("Alpine Sports", "Harbour News", "Test Pattern", "Coastal Music");
    }
}
