/*
 * Runs the chat screens against the stub server, signed in with a test phone number. The first
 * test opens the server's room list, taps the second room, opens its members screen and checks
 * that the signed-in user's nickname is among those online. The second test checks that the
 * conversation screen holds the recent contacts fragment with an empty list and stays open. Waits
 * go through await, which repeats a check until it holds.
 */
package com.dramevik.chat;

import static com.dramevik.recharge.ServicesTesting.await;
import static com.dramevik.recharge.ServicesTesting.nextStarted;
import static com.dramevik.recharge.ServicesTesting.open;
import static com.dramevik.recharge.ServicesTesting.signIn;
import static com.dramevik.recharge.ServicesTesting.stand;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.chatroom.ChatRoom;
import com.dramevik.chat.chatroom.activity.ChatRoomActivity;
import com.dramevik.chat.chatroom.activity.ChatRoomListActivity;
import com.dramevik.chat.chatroom.activity.ChatRoomMemberActivity;
import com.dramevik.chat.main.activity.ConversationListActivity;
import com.dramevik.chat.main.fragment.RecentContactsFragment;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Chat: the chat rooms the app's server lists, a room and its members online, and the
 * conversation list (the IM SDK is set up, no IM server answers, so it holds no conversation).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    @Before
    public void setUp() {
        // Each test gets a running stub server before any screen asks it for data.
        StubServer.start();
    }

    @Test
    public void theServersChatRoomsOpenAndShowWhoIsOnline() throws Exception {
        // Signs in and keeps the uid, whose nickname is read next through stand.
        String uid = signIn("13512345678");
        String nickname = (String) stand("AccountApi", "nameOf", uid);
        Activity list = Robolectric.buildActivity(ChatRoomListActivity.class).setup().get();
        final ListView rooms = (ListView) list.findViewById(R.id.chat_room_lv);
        await("the chat rooms", () -> rooms.getAdapter().getCount() > 0);
        // The list should hold exactly as many rooms as the store's "chatrooms" count.
        int count = (Integer) stand("Store", "count", "chatrooms", null);
        assertEquals(count, rooms.getAdapter().getCount());
        ChatRoom second = (ChatRoom) rooms.getAdapter().getItem(1);

        rooms.setSelection(1);
        // Scrolling is not instant, so the test waits until position 1 is on screen.
        await("the second room shown", () -> rooms.getFirstVisiblePosition() <= 1 && rooms.getLastVisiblePosition() >= 1);
        // ListView children are the visible rows only, so the row for position 1 is the child at 1
        // minus the first visible position.
        Tap.view(rooms.getChildAt(1 - rooms.getFirstVisiblePosition()));
        Intent request = nextStarted();
        assertEquals(ChatRoomActivity.class.getName(), request.getComponent().getClassName());
        Activity room = open(request);
        assertEquals(second.getName(), ((TextView) room.findViewById(R.id.chat_room_title_tv)).getText().toString());

        Tap.text(room.getWindow().getDecorView(), "在线成员");
        request = nextStarted();
        assertEquals(ChatRoomMemberActivity.class.getName(), request.getComponent().getClassName());
        // The members screen gets the room's id as the "roomId" extra.
        assertEquals(second.getRoomId(), request.getStringExtra("roomId"));
        Activity members = open(request);
        final ListView people = (ListView) members.findViewById(R.id.online_people_lv);
        await("the members online", () -> people.getAdapter() != null && people.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = people.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add((String) adapter.getItem(i));
        }
        // The user who opened the room should count as online in it.
        assertTrue(names + " holds " + nickname, names.contains(nickname));
    }

    @Test
    public void theConversationListHoldsTheRecentContactsFragment() throws Exception {
        Activity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
        // The fragment is added after setup, so the test waits for it in the container.
        await("the fragment", () -> ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentById(R.id.conversation_list_container) != null);
        RecentContactsFragment fragment = (RecentContactsFragment) ((FragmentActivity) list).getSupportFragmentManager()
                .findFragmentById(R.id.conversation_list_container);
        ListView rows = (ListView) fragment.getView().findViewById(R.id.recent_contacts_lv);
        assertNotNull(rows.getAdapter());
        // With no IM server answering, the list is empty but has an adapter.
        assertEquals(0, rows.getAdapter().getCount());
        assertFalse(list.isFinishing());
    }
}
