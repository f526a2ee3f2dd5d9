/*
 * Lists the private conversations in a ListView backed by ConversationAdapter and reloads them on
 * a background thread each time the activity resumes. A tap opens the compose screen for that
 * thread. The title buttons toggle selection mode or start a new message. A long press opens a
 * menu to delete a conversation, restore its messages to the system store, or add its sender as a
 * contact. Confirmation dialogs go through displayDialog so onDestroy can dismiss any still on
 * screen.
 */
package com.welvelix.privatespace;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.tabactivity.SimpleTabContentActivity;
import com.welvelix.privatespace.contact.ContactEditActivity;
import com.welvelix.privatespace.message.MessageManager;
import com.welvelix.privatespace.message.MsgComposeActivity;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.Recipient;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages tab: the private conversations, newest first.
 */
public class ConversationsListActivity extends SimpleTabContentActivity implements
        AdapterView.OnItemClickListener {

    ConversationAdapter conversationAdapter;

    List conversations;

    MessageManager messageManager;

    /**
     * Set in onCreate, so it exists before the first reload from onResume.
     */
    Handler handler;

    /** The conversation whose delete button shows in selection mode; -1 means none. */
    long selectedConversationId = -1L;

    /** The conversation of the last context menu. */
    Conversation selectedConversation;

    /** Dialogs shown through displayDialog, dismissed in onDestroy. */
    private ArrayList dialogs = new ArrayList();

    final void displayDialog(Dialog dialog) {
        dialogs.add(dialog);
        dialog.show();
    }

    /**
     * Loads the conversations off the UI thread; RefreshHandler shows them.
     */
    final void reload() {
        new Thread(new ConversationLoader(this)).start();
    }

    @Override
    protected final int getContentLayout() {
        return R.layout.conversation_list;
    }

    @Override
    protected final void setupTitleBar(Button leftButton, TextView titleHeader,
            Button rightButton) {
        leftButton.setBackgroundResource(R.drawable.title_button_edit_select);
        titleHeader.setText(R.string.title_message_message_thread);
        rightButton.setBackgroundResource(R.drawable.title_button_new_select);
    }

    @Override
    protected final void onLeftButtonClick() {
        conversationAdapter.toggleSelectionMode();
    }

    @Override
    protected final void onRightButtonClick() {
        startActivity(new Intent(this, MsgComposeActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageManager = MessageManager.getInstance(this);
        handler = new RefreshHandler(this);
        conversationAdapter = new ConversationAdapter(this);

        ListView listView = (ListView) findViewById(R.id.lv_convs);
        listView.setAdapter(conversationAdapter);
        // The adapter also serves as the scroll listener.
        listView.setOnScrollListener(conversationAdapter);
        listView.setOnItemClickListener(this);
        // Registers this activity to build the context menu for long-pressed rows. The menu info
        // it receives is an AdapterContextMenuInfo carrying the row position.
        listView.setOnCreateContextMenuListener(this);
        listView.setEmptyView(findViewById(R.id.list_empty_view));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because the list is reloaded on every resume and not only on create, it is rebuilt after
        // returning from any other screen.
        reload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing dialogs still on screen keeps them from outliving the activity's window.
        for (Object dialog : dialogs) {
            if (((Dialog) dialog).isShowing()) {
                ((Dialog) dialog).dismiss();
            }
        }
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(this, MsgComposeActivity.class);
        // The position indexes the adapter directly. A conversation with a null id throws when its
        // id is unboxed.
        intent.putExtra("bundle_sms_thread_id",
                conversationAdapter.getConversation(position).getId().longValue());
        startActivity(intent);
    }

    /**
     * Delete and restore are always offered; adding a contact only for a single number that is
     * no private contact yet.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
        // Kept in a field because the menu choice arrives later, in onContextItemSelected.
        selectedConversation = conversationAdapter.getConversation(position);
        menu.setHeaderTitle(selectedConversation.getFromName());
        menu.add(0, MENU_DELETE_CONVERSATION, 0, R.string.conv_menu_delete_conversation);
        menu.add(0, MENU_RESTORE_SYS_MSG, 0, R.string.conv_menu_restore_sys_msg);
        Recipient recipient = firstRecipient(selectedConversation);
        // Example: a type 0 conversation whose first recipient has contact id -1 and is not the
        // welcome sender gets the third item. Any other type, or a recipient that is already a
        // contact, does not.
        if (selectedConversation.getType() == 0 && recipient != null
                && recipient.getContactId() == -1L
                && !MessageManager.isWelcomeName(this, recipient.getAddress())) {
            menu.add(0, MENU_ADD_CONTACT, 0, R.string.conv_menu_add_contact);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_DELETE_CONVERSATION:
            displayDialog(new AlertDialog.Builder(this)
                    .setMessage(R.string.diag_content_delete_conversation_confirm)
                    .setPositiveButton(R.string.btn_ok, new ConversationDeleteConfirmListener(this))
                    .setNegativeButton(R.string.btn_cancel, null).create());
            break;
        case MENU_RESTORE_SYS_MSG:
            displayDialog(new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_title_restore_thread_sys_sms)
                    .setMessage(R.string.dialog_content_restore_thread_sys_sms_confirm)
                    .setPositiveButton(R.string.btn_ok,
                            new ConversationRestoreConfirmListener(this, selectedConversation))
                    .setNegativeButton(R.string.btn_cancel, null).create());
            break;
        case MENU_ADD_CONTACT: {
            Intent intent = new Intent(this, ContactEditActivity.class);
            intent.setAction(Intent.ACTION_INSERT);
            // firstRecipient is non-null here because this item is added only when the same check
            // passed in onCreateContextMenu.
            intent.putExtra("PhoneNumber", firstRecipient(selectedConversation).getAddress());
            startActivity(intent);
            break;
        }
        }
        // Every item, including unknown ids, is reported as handled.
        return true;
    }

    /**
     * Returns the first element the recipient collection yields, or null when the collection is
     * empty.
     */
    private static Recipient firstRecipient(Conversation conversation) {
        for (Object recipient : conversation.getRecipients()) {
            return (Recipient) recipient;
        }
        return null;
    }

    /**
     * The item ids must stay distinct, since onContextItemSelected tells the choices apart only by
     * id.
     */
    private static final int MENU_DELETE_CONVERSATION = 0;
    private static final int MENU_RESTORE_SYS_MSG = 1;
    private static final int MENU_ADD_CONTACT = 2;
}
