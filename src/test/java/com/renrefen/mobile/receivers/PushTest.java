/*
 * Sends a chat push through the RECEIVE broadcast to this package, after ChatTest's helpers have
 * signed in with history and added a company message. It then checks the synced unread count and
 * follows the notification into ChatActivity.
 */
package com.renrefen.mobile.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.chat.ChatActivity;
import com.renrefen.mobile.chat.ChatTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    @Test
    public void chatPushSyncsAndItsNotificationOpensThatChat() throws Exception {
        ChatTest.signInWithHistory(1);
        ChatTest.companySays(1, "Tenemos novedades");
        Context context = UBIT.getContext();
        context.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.getPackageName()).putExtra("type", "chat"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        waitFor(() -> notifications.getNotification(1) != null);
        assertEquals(1, UBIT.getMessageStore().getUnreadCount(1));

        Notification notification = notifications.getNotification(1);
        // The content intent holds a stack of intents, and the last one opens the chat, so
        // ChatActivity is built from it.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, stack[stack.length - 1]).setup();
        ListView list = (ListView) chat.get().findViewById(R.id.messages);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Tenemos novedades", ChatTest.text(list, 0, R.id.body));
        // Showing the message in the chat sets the unread count for conversation 1 back to 0.
        assertEquals(0, UBIT.getMessageStore().getUnreadCount(1));
        chat.pause().stop().destroy();
    }
}
