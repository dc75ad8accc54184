/*
 * Tests MessageStore against backend, with a subclass that records each notification's
 * conversation id instead of showing it. sync calls syncNow and waits for the timestamp to change,
 * so each call covers one completed sync. The first test checks that history loaded by the first
 * sync after reset neither notifies nor counts as unread, while later messages notify once per
 * conversation and stay unread until viewed. The second test checks that a message arriving during
 * long polling is stored once.
 */
package com.renrefen.core.stores;

import android.os.Looper;

import com.renrefen.core.api.dto.MessageDTO;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.chat.ChatTest;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageStoreTest extends AppTest {

    private List<Long> notified = new ArrayList<Long>();
    private MessageStore store;

    @Before
    public void signIn() throws Exception {
        signIn("ana@example.com", "secret");
        store = new MessageStore(UBIT.getContext(), UBIT.getAPI()) {
            @Override
            public void onCreateNotification(MessageDTO msg) {
                notified.add(msg.getConversationId());
            }
        };
    }

    private void sync() throws Exception {
        long timestamp = store.getTimestamp();
        store.syncNow("test");
        waitFor(() -> store.getTimestamp() != timestamp);
    }

    @Test
    public void firstSyncLoadsHistoryThenNewMessagesNotifyOncePerConversationAndCountUnread() throws Exception {
        ChatTest.companySays(1, "a");
        // After reset, the next sync is a first sync, so message "a" arrives as history.
        store.reset();
        sync();
        assertEquals(1, store.getConversation(1).size());
        assertEquals(0, store.getTotalUnreadCount());
        assertEquals(0, notified.size());

        ChatTest.companySays(1, "b");
        ChatTest.companySays(1, "c");
        ChatTest.companySays(2, "d");
        sync();
        // Three new messages across two conversations produce two notifications, for conversation
        // 1 and then conversation 2.
        assertEquals(Arrays.asList(1L, 2L), notified);
        assertEquals(2, store.getUnreadCount(1));
        // Two unread in conversation 1 plus one in conversation 2.
        assertEquals(3, store.getUnreadCount(Arrays.asList(1L, 2L)));
        assertEquals(3, store.getTotalUnreadCount());
        // Viewing the only message in conversation 2 lowers the total from 3 to 2.
        store.markAsViewed(store.getConversation(2).get(0));
        assertEquals(2, store.getTotalUnreadCount());
    }

    @Test
    public void answerOfASupersededLongPollIsIgnored() throws Exception {
        sync();
        store.startLongPooling();
        // A sync started while long polling is active replaces the pending poll, whose later
        // answer must then be ignored.
        store.syncNow("test");
        waitFor(() -> store.isLongPooling());
        ChatTest.companySays(1, "a");
        waitFor(() -> store.getConversation(1).size() > 0);
        // The sleep and looper idle let the replaced poll's answer arrive, so a count still at one
        // shows the message was not added twice.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, store.getConversation(1).size());
        store.stopLongPooling();
    }
}
