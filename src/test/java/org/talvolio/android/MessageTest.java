/*
 * Checks that server messages appear once, joined in one popup that closes by itself, and that no
 * popup appears when message.json is absent.
 */
package org.talvolio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MessageTest extends Host {
    @Test
    public void messagesShowOnceInOnePopup() throws Exception {
        // The two messages are expected joined by a newline under the title Message.
        write("message.json", "[{\"content\": {\"init\": \"Maintenance tonight\"}}, {\"content\": {\"init\": \"New channels\"}}]");
        TalvoLio activity = launch();
        assertTrue(waitFor(() -> popup() != null));
        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        assertEquals("Message", text(popup.getContentView(), R.id.message_title));
        assertEquals("Maintenance tonight\nNew channels", text(popup.getContentView(), R.id.message_content));

        // A second fetch after the first was handled must not show a new popup, so the latest
        // popup stays the same object.
        activity.messageNotifier.getPopup();
        settleAfter("/api/v1/message/", 2);
        assertSame(popup, popup());
        // Ten seconds of looper time passes MessagePopup's eight-second timer.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(popup.isShowing());
    }

    @Test
    public void failingMessageServerShowsNoPopup() throws Exception {
        // No message.json is written here.
        launch();
        settleAfter("/api/v1/message/", 1);
        assertNull(popup());
    }
}
