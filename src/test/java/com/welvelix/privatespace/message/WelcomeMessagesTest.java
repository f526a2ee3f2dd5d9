/*
 * Checks the welcome conversation that the first start of the private space creates. The first
 * test starts PrivateSpaceActivity and expects CoreService as the next started service. It then
 * opens the "messages" tab and reads the conversation row from that tab's child activity, destroys
 * the activity and starts it again. It finally checks through MessageManager that there is still
 * one conversation with two messages. The second test adds the welcome messages directly, then
 * opens them in the compose screen and checks both bodies and the disabled call and contact
 * controls.
 */
package com.welvelix.privatespace.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static com.welvelix.TestStatics.waitFor;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.ConversationsListActivity;
import com.welvelix.privatespace.PrivateSpaceActivity;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.SmsRecord;

import fbk.tel.antispy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The welcome conversation of the first run. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeMessagesTest {

    private Application app;

    @Before
    public void setUp() {
        TestStatics.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void theFirstStartAddsTheWelcomeConversationOnceAndStartsTheSmsService() {
        ActivityController<PrivateSpaceActivity> first =
                Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        // Only the next queued start is examined, and it must name CoreService.
        assertEquals(CoreService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The tab is selected first, so that the child activity under the same tag can be fetched
        // from the LocalActivityManager.
        first.get().getTabHost().setCurrentTabByTag("messages");
        ConversationsListActivity tab = (ConversationsListActivity)
                first.get().getLocalActivityManager().getActivity("messages");
        ListView list = (ListView) tab.findViewById(R.id.lv_convs);
        // Both the adapter count and the laid-out child are awaited, because the row's views are
        // read right after.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        assertEquals(app.getString(R.string.welvelix_welcome_name),
                ((TextView) list.getChildAt(0).findViewById(R.id.from)).getText().toString());
        // "(2)" is the message count of the one conversation, matching the two welcome texts.
        assertEquals("(2)", ((TextView) list.getChildAt(0).findViewById(R.id.msgs_count)).getText().toString());
        // The first instance is torn down fully before a second one starts on the same data, so
        // the second start acts as a later run.
        first.pause().stop().destroy();

        Robolectric.buildActivity(PrivateSpaceActivity.class).setup();
        List<Conversation> all = MessageManager.getInstance(app).loadConversations();
        assertEquals(1, all.size());
        // A second welcome conversation or extra messages would raise one of these counts.
        assertEquals(2, all.get(0).getMessageCount());
    }

    @Test
    public void theWelcomeConversationOffersNoCallAndNoNewContact() {
        MessageManager messages = MessageManager.getInstance(app);
        messages.addWelcomeMessages();
        Conversation welcome = messages.loadConversations().get(0);
        assertFalse(welcome.isRead());
        assertEquals(app.getString(R.string.welcome_sms02), welcome.getSubject());

        MsgComposeActivity screen = Robolectric.buildActivity(MsgComposeActivity.class,
                new Intent(app, MsgComposeActivity.class).putExtra("bundle_sms_thread_id",
                        welcome.getId().longValue())).setup().get();
        waitFor(() -> screen.chatAdapter.getCount() == 2);
        // The bodies are compared as a set, so the check does not depend on the order the list
        // shows them in.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((SmsRecord) screen.messageList.getMessage(i)).getBody());
        }
        assertEquals(new HashSet<>(Arrays.asList(app.getString(R.string.welcome_sms01),
                app.getString(R.string.welcome_sms02))), shown);
        // The welcome thread hides the call button instead of removing it, and the head image has
        // no click listener for adding a contact.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.phone_button).getVisibility());
        assertFalse(screen.findViewById(R.id.head_img).hasOnClickListeners());
    }
}
