/*
 * Tests chat end to end against the local backend. The app side is driven through its activities
 * and stores after signInWithHistory, while the company side talks to the same backend directly
 * over HTTP through post, login and companySays. The tests cover the conversation list's order and
 * unread counts, sending and receiving through long polling, and the error view shown while
 * syncing fails.
 */
package com.renrefen.mobile.chat;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renrefen.core.stores.ProposalStore;
import com.renrefen.mobile.AppTest;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.proposals.HomeActivity;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends AppTest {

    /** Signed in, ana's proposals pulled, the given ones accepted, and the chat history loaded. */
    public static void signInWithHistory(long... accepted) throws Exception {
        // Waits for proposal 2 as the sign that the forced pull finished, accepts the requested
        // ids, and treats a nonzero message timestamp as the end of the first sync.
        signIn("ana@example.com", "secret");
        ProposalStore proposals = UBIT.getProposalStore();
        proposals.pull(true, "test");
        waitFor(() -> proposals.getById(2) != null);
        for (long id : accepted) {
            proposals.accept(proposals.getById(id));
        }
        UBIT.getMessageStore().syncNow("test");
        waitFor(() -> UBIT.getMessageStore().getTimestamp() != 0);
    }

    /**
     * setDoOutput makes the request a POST; the reply is read as a JSON object into a Map, and an
     * error status makes getInputStream throw IOException.
     */
    private static Map post(String path, String token, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(UBIT.ip + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("ApiToken", token);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        return new ObjectMapper().readValue(c.getInputStream(), Map.class);
    }

    /**
     * Signs in with the fixed password and returns the whole response, from which callers take
     * apiToken.
     */
    public static Map login(String user) throws IOException {
        return post("app/authenticate", null, "{\"username\":\"" + user + "\",\"password\":\"secret\"}");
    }

    /** The company sends body (if any) to ana in the conversation; answers all it has received. */
    public static List<Map> companySays(long conversationId, String body) throws IOException {
        // A null body sends an empty list, so the call only fetches, and lastReceivedTimestamp 0
        // asks for every message again. toId 11 is the signed-in user's profile id, as SignInTest
        // asserts.
        String msgs = body == null ? "[]" : "[{\"conversationId\":" + conversationId + ",\"fromId\":\"5\",\"toId\":\"11\",\"body\":\"" + body + "\"}]";
        return (List<Map>) post("chat/msg", (String) login("empresa@example.com").get("apiToken"), "{\"newMessagesFromMe\":" + msgs + ",\"lastReceivedTimestamp\":0}").get("newMessagesToMe");
    }

    private static ActivityController<ChatActivity> openChat(long id) {
        return Robolectric.buildActivity(ChatActivity.class, new Intent(UBIT.getContext(), ChatActivity.class).putExtra(ChatActivity.EXTRA_PROPOSAL_ID, id)).setup();
    }

    /**
     * row indexes the list's current child views, so it only reaches rows that have been laid out.
     */
    public static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Masks off vertical bits so a row aligned right and centred vertically still compares equal
     * to Gravity.RIGHT.
     */
    private static int side(ListView list, int row) {
        return ((LinearLayout) list.getChildAt(row)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    @Test
    public void conversationsListAcceptedProposalsLatestMessageFirstWithUnreadCountsAndOpenTheChat() throws Exception {
        signInWithHistory(1, 2);
        companySays(2, "Hola Ana");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.tab_conversations).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = (ListView) home.get().findViewById(R.id.list);
        // Proposal 2 just got a message, so it must lead with unread count 1, and proposal 1 shows
        // no count.
        waitFor(() -> list.getChildCount() == 2 && text(list, 0, R.id.message_count).equals("1"));
        assertEquals(2, list.getItemIdAtPosition(0));
        assertEquals("", text(list, 1, R.id.message_count));

        list.performItemClick(list.getChildAt(0), 0, 2);
        Intent chat = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getLongExtra(ChatActivity.EXTRA_PROPOSAL_ID, 0));
        home.pause().stop().destroy();
    }

    @Test
    public void sendsAMessageAndReceivesTheReplyThroughLongPolling() throws Exception {
        signInWithHistory(1);
        ActivityController<ChatActivity> chat = openChat(1);
        EditText field = (EditText) chat.get().findViewById(R.id.message);
        ListView list = (ListView) chat.get().findViewById(R.id.messages);
        // A blank message is expected to be ignored: after the real one the conversation holds
        // exactly one message.
        field.setText("  ");
        chat.get().findViewById(R.id.button_send).performClick();
        field.setText("Hola");
        chat.get().findViewById(R.id.button_send).performClick();
        assertEquals("", field.getText().toString());
        assertEquals(1, UBIT.getMessageStore().getConversation(1).size());
        // Sending only queues locally; the server has nothing until the looper runs the delayed
        // sync.
        assertTrue(companySays(1, null).isEmpty());

        // Advances the main looper's clock by one second so the pending send fires.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> companySays(1, null).toString().contains("body=Hola"));

        companySays(1, "Buenas, Ana");
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Buenas, Ana", text(list, 1, R.id.body));
        // The user's own message sits on the right and the company's reply on the left, and an
        // open chat leaves nothing unread.
        assertEquals(Gravity.RIGHT, side(list, 0));
        assertEquals(Gravity.LEFT, side(list, 1));
        assertEquals(0, UBIT.getMessageStore().getUnreadCount(1));
        chat.pause().stop().destroy();
    }

    @Test
    public void failedSyncShowsErrorUntilTheNextSuccess() throws Exception {
        signInWithHistory(1);
        ActivityController<ChatActivity> chat = openChat(1);
        View error = chat.get().findViewById(R.id.error);
        ListView list = (ListView) chat.get().findViewById(R.id.messages);
        // The restarted backend reuses this port because UBIT.ip still points at it.
        int port = backend.getPort();
        backend.stop();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // leaves the chat while the retry is failing, and comes back once the server is up again
        chat.pause();
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        backend = Backend.start(port);
        // A fresh token from the restarted backend replaces the one issued before the restart.
        UBIT.setApiToken((String) login("ana@example.com").get("apiToken"));
        UBIT.getAPI();
        chat.resume();
        companySays(1, "¿Sigues ahí?");
        // Recovery means the company's new message shows and the error view is gone again.
        waitFor(() -> list.getChildCount() == 1 && error.getVisibility() == View.GONE);
        chat.pause().stop().destroy();
    }
}
