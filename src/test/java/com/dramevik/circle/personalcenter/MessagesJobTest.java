/*
 * Sends a private message from one registered user to another, then checks the message in the
 * receiver's inbox and in the opened conversation. A second test walks the signed-out message
 * entry through the login screen. The server is started and stopped by SignUp around each test.
 * Each register leaves the app signed in as the user just registered, which is why the receiver's
 * uid and token are read before the sender registers, and why signing in as the receiver later
 * needs AppUtils.saveAuth.
 */
package com.dramevik.circle.personalcenter;

import static com.dramevik.circle.login.SignUp.await;
import static com.dramevik.circle.login.SignUp.open;
import static com.dramevik.circle.login.SignUp.tap;
import static com.dramevik.circle.login.SignUp.tapEnabled;
import static com.dramevik.circle.login.SignUp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevik.chat.main.activity.ConversationListActivity;
import com.dramevik.circle.R;
import com.dramevik.circle.Tap;
import com.dramevik.circle.headlines.activity.NewsMessageActivity;
import com.dramevik.circle.login.LoginActivity;
import com.dramevik.circle.login.SignUp;
import com.dramevik.circle.personalcenter.activity.MyMessage;
import com.dramevik.circle.personalcenter.activity.PmviewActivity;
import com.dramevik.circle.utils.AdNavigator;
import com.dramevik.circle.utils.AppUtils;
import com.dramevik.circle.utils.UserUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Private messages: one user writes to another, who finds it among their messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    /**
     * Serves registration, login and messages; each test gets it started in setUp and stopped in
     * tearDown.
     */
    private final SignUp server = new SignUp();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    @Test
    public void aMessageSentIsListedForItsReceiverAndOpensTheConversation() {
        Application app = RuntimeEnvironment.getApplication();
        String receiverTel = SignUp.newPhone();
        server.register(receiverTel, "secret1");
        // Read right after the receiver registers, while the app is still signed in as the
        // receiver.
        String receiver = UserUtil.getUid(app);
        String receiverAuth = UserUtil.getAuth(app);
        String senderTel = SignUp.newPhone();
        server.register(senderTel, "secret1");

        // A conversation opened as the message list opens one: uid, name, conversation id.
        Intent intent = new Intent(app, PmviewActivity.class);
        // The extras in the message list's order: the receiver's uid, the phone number as the
        // display name, and an empty conversation id.
        ArrayList<String> list = new ArrayList<>();
        list.add(receiver);
        list.add(receiverTel);
        list.add("");
        intent.putStringArrayListExtra("list", list);
        PmviewActivity writing = Robolectric.buildActivity(PmviewActivity.class, intent).setup().get();
        type(writing, R.id.MessageText, "明天装货");
        tap(writing, "发送");
        // The input box emptying is taken as the sign that the send finished.
        await(() -> ((TextView) writing.findViewById(R.id.MessageText)).getText().length() == 0);

        // Switches the stored user to the receiver so that the inbox loads the receiver's
        // messages.
        AppUtils.saveAuth(app, receiver, receiverAuth);
        MyMessage inbox = Robolectric.buildActivity(MyMessage.class).setup().get();
        ListView rows = inbox.findViewById(R.id.base_lv);
        // The adapter counts header and footer views too, so a real row exists only when the count
        // exceeds them.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        Tap.text(rows, "明天装货");
        // Picks up the conversation screen that tapping the row started.
        PmviewActivity reading = open(PmviewActivity.class);
        ListView lines = reading.findViewById(R.id.XListViewas);
        await(() -> lines.getAdapter().getCount() > lines.getHeaderViewsCount() + lines.getFooterViewsCount());
        // Rows are the day's date, then that day's messages.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < lines.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates each row fresh. Date rows have no message
            // text view and are skipped, so one message yields "明天装货|".
            TextView text = lines.getAdapter().getView(i, null, lines).findViewById(R.id.messagedetail_row_text);
            if (text != null) {
                shown.append(text.getText()).append('|');
            }
        }
        assertEquals("明天装货|", shown.toString());
    }

    @Test
    public void aSignedOutUsersMessageEntryAsksToSignInAndThenOpensTheConversations() {
        Application app = RuntimeEnvironment.getApplication();
        String tel = SignUp.newPhone();
        server.register(tel, "secret1");
        // The account exists but nobody is signed in, so the later login has real credentials to
        // use.
        AppUtils.clearUserData();

        // As the headlines' message icon opens it for a signed-out user.
        AdNavigator.openMessages(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        NewsMessageActivity messages = open(NewsMessageActivity.class);
        tap(messages, "论坛通知");
        // peek leaves the request recorded and keeps its Intent, which is handed back with the
        // result below.
        Intent asked = shadowOf(messages).peekNextStartedActivityForResult().intent;
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.account_login_username_et, tel);
        type(login, R.id.account_login_pwd_et, "secret1");
        tapEnabled(login, R.id.account_login_layout, "登录");
        // The login screen finishing means it has set its result code and Intent.
        await(login::isFinishing);
        // Hands the login's result to the messages screen as the system would; that result makes
        // it start the conversation list, checked next.
        shadowOf(messages).receiveResult(asked, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertEquals(ConversationListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
