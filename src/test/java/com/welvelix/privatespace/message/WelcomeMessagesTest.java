package com.welvelix.privatespace.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welvelix.TestStatics;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.SmsMessage2;

import fbk.tel.antispy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
    public void theWelcomeConversationHoldsTwoUnreadMessagesAndOffersNoCallOrContact() {
        MessageManager messages = MessageManager.getInstance(app);
        messages.addWelcomeMessages();

        List<Conversation> all = messages.loadConversations();
        assertEquals(1, all.size());
        Conversation welcome = all.get(0);
        assertEquals(app.getString(R.string.welvelix_welcome_name), welcome.getFromName());
        assertEquals(2, welcome.getMessageCount());
        assertFalse(welcome.isRead());
        assertEquals(app.getString(R.string.welcome_sms02), welcome.getSubject());

        MsgComopseActivity screen = Robolectric.buildActivity(MsgComopseActivity.class,
                new Intent(app, MsgComopseActivity.class).putExtra("bundle_sms_thread_id",
                        welcome.getId().longValue())).setup().get();
        MsgComopseActivityTest.waitFor(() -> screen.chatAdapter.getCount() == 2);
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            shown.add(((SmsMessage2) screen.messageList.getMessage(i)).getBody());
        }
        assertEquals(new HashSet<>(Arrays.asList(app.getString(R.string.welcome_sms01),
                app.getString(R.string.welcome_sms02))), shown);
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.phone_button).getVisibility());
        assertFalse(screen.findViewById(R.id.head_img).hasOnClickListeners());
        assertEquals(app.getString(R.string.welvelix_welcome_name),
                ((TextView) screen.findViewById(R.id.sender_name)).getText().toString());
    }
}
