/*
 * Screen for composing SMS and viewing one conversation's history. onCreate wires the views and
 * listeners and reads the launch intent. A thread id opens that thread. A single phone number
 * either reuses its existing thread or is placed into the recipients box. A body is prefilled into
 * the editor. onStart sets composeMode to 2 when threadId > 0 and to 1 otherwise, restores any
 * draft, and registers the status receiver. onStop unregisters the receiver and saves or updates
 * the draft. Messages load into messageList on background threads. The static helpers take the
 * activity as an argument and work on messageList positions chosen from the history list.
 */
package com.welvelix.privatespace.message;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.common.activitymanager.TrackedActivity;
import com.welvelix.privatespace.contact.ContactEditActivity;
import com.welvelix.privatespace.contact.ContactLookup;
import com.welvelix.privatespace.contact.ContactManager;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.model.ContactPhoto;
import com.welvelix.privatespace.message.database.SmsCursor;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.Recipient;
import com.welvelix.privatespace.message.model.SmsRecord;
import com.welvelix.privatespace.message.view.RecipientsTextbox;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MsgComposeActivity extends TrackedActivity implements
        AdapterView.OnItemLongClickListener {
    static final Logger log = new Logger(MsgComposeActivity.class
            .getSimpleName());

    /**
     * onStart sets this to null; updateHeader then reloads it for threadId. It stays null while a
     * new message has no stored conversation.
     */
    Conversation conversation = null;

    /**
     * The draft row for the current thread, either loaded in onStart or inserted in onStop. A
     * successful send in thread mode deletes it and clears this field.
     */
    SmsRecord draft = null;

    ListView historyList = null;

    Button manageButton = null;

    Button sendButton = null;

    LinearLayout headerView = null;

    protected Activity parentActivity = null;

    protected Context context = null;

    MessageListAdapter chatAdapter = null;

    MessageManager messageManager = null;

    ContactLookup contactLookup = null;

    /**
     * A value of 0 or below means no thread yet. It is set from the intent, from a lookup by phone
     * number, or by getOrCreateThreadId when sending or saving a draft.
     */
    long threadId = -1;

    /**
     * A set of address strings. updateHeader replaces it with the conversation's addresses, and
     * takeBoxRecipients rebuilds it from the recipients box in new-message mode.
     */
    Set recipients = new HashSet();

    // 0: single recipient, 1: group
    private int conversationType = 0;

    int pageSize = 50;

    private SmsStatusUpdateReceiver statusReceiver;

    Handler handler = new ComposeHandler(this);

    private View.OnClickListener manageContactListener = new RecipientsButtonListener(
            this);

    /**
     * Set true in onCreate and cleared by the first onStart that has a thread. As a result,
     * onStart loads messages only once per activity instance.
     */
    private boolean firstLaunch;

    /**
     * Returns false for a null or empty set. Otherwise it returns true only if every element
     * passes PhoneNumberUtils.isGlobalPhoneNumber, stopping at the first one that fails. For
     * example, {"5551234"} is valid, while {"5551234", "john"} is not. Elements must be Strings.
     */
    private static boolean areRecipientsValid(Set recipients_set) {
        if ((recipients_set == null) || (recipients_set.size() == 0))
            return false;

        Iterator iterator = recipients_set.iterator();
        String recipient;
        do {
            if (!iterator.hasNext())
                return true;

            recipient = (String) iterator.next();

        } while (PhoneNumberUtils.isGlobalPhoneNumber(recipient));

        return false;
    }

    /**
     * Returns false only when position is past the end of messageList, and true otherwise whatever
     * the send outcome. For messages that are not type 2, the same record is sent again, and the
     * list refreshes only if SmsSender reports success. For type 2, a copy is made and the list
     * refreshes unconditionally.
     */
    static boolean resendMessage(MsgComposeActivity activity, int position) {
        if (position >= activity.messageList.getCount()) {
            return false;
        }
        SmsRecord message = (SmsRecord) activity.messageList
                .getMessage(position);
        if (message.getType() != 2) {
            if (SmsSender.sendMessage(activity.context, message)) {
                activity.refreshMessages();
            }
        } else {
            // an already sent message is sent again as a new outgoing copy
            SmsRecord copy = new SmsRecord(message.getAddress(),
                    message.getBody());
            copy.setThreadId(message.getThreadId());
            copy.setRead(true);
            copy.setSeen(true);
            copy.setDate(new Date());
            copy.setType(4);
            // The copy is stored first, so it has a row id and type 4 before SmsSender receives
            // it.
            copy.setId(activity.messageManager.insertMessage(copy));
            SmsSender.sendMessage(activity.context, copy);
            activity.refreshMessages();
        }
        return true;
    }

    /**
     * The load-more button shows while fewer messages are loaded than the conversation holds. For
     * example, 50 loaded of 120 shows it, and 120 of 120 hides the whole header. The loading image
     * is hidden in both cases. messageList must be non-null when conversation is.
     */
    static void updateLoadMoreHeader(MsgComposeActivity activity) {
        if ((activity.conversation != null)
                && (activity.messageList.getCount() < activity.conversation
                        .getMessageCount())) {
            activity.headerView.setVisibility(View.VISIBLE);
            ((Button) activity.headerView
                    .findViewById(R.id.btn_extend_early_msgs))
                    .setVisibility(View.VISIBLE);
            ((ImageView) activity.headerView
                    .findViewById(R.id.extend_loading_motion))
                    .setVisibility(View.GONE);
        } else {
            activity.headerView.setVisibility(View.GONE);
            ((Button) activity.headerView
                    .findViewById(R.id.btn_extend_early_msgs))
                    .setVisibility(View.GONE);
            ((ImageView) activity.headerView
                    .findViewById(R.id.extend_loading_motion))
                    .setVisibility(View.GONE);
        }
    }

    /**
     * Opens a fresh compose screen with only the body extra. That screen gets no thread id or
     * phone number, so its threadId stays -1 and its onStart enters new-message mode with the body
     * prefilled.
     */
    static boolean forwardMessage(MsgComposeActivity activity, int position) {
        if (position >= activity.messageList.getCount()) {
            return false;
        }
        String body = ((SmsRecord) activity.messageList
                .getMessage(position)).getBody();
        Intent intent = new Intent(activity.context, MsgComposeActivity.class);
        intent.putExtra("bundle_sms_body", body);
        activity.context.startActivity(intent);
        return true;
    }

    /**
     * Cancels notification id 1 of this app. It is called when a thread is shown, and when a
     * receive broadcast matches the open thread.
     */
    final void cancelNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(1);
    }

    /**
     * Nothing is deleted here. The message is handed to the OK listener of a confirmation dialog.
     * The method returns true once the dialog is shown, and false when position is out of range.
     */
    static boolean deleteMessage(MsgComposeActivity activity,
            int position) {
        if (position >= activity.messageList.getCount()) {
            return false;
        }
        SmsRecord message = (SmsRecord) activity.messageList
                .getMessage(position);
        String confirm = activity.context
                .getString(R.string.dialog_delete_msg_confirm);
        Dialog dialog = new AlertDialog.Builder(activity.context)
                .setMessage(confirm)
                .setPositiveButton(R.string.btn_ok,
                        new DeleteConfirmListener(activity, message))
                .setNegativeButton(R.string.btn_cancel,
                        new DeleteCancelListener(activity)).create();
        dialog.setOwnerActivity(activity);
        dialog.show();
        return true;
    }

    /**
     * Switches from recipient entry to the chat title panel and reloads the conversation for
     * threadId. A stored conversation supplies the recipients, the type and the title. Without
     * one, the type is derived from the recipient count: 2 or more means group (1). Only
     * single-recipient screens with a conversation look up a photo and enable calling. Group
     * screens and single-recipient screens without a conversation get a default image and a
     * disabled call button. The method ends by showing the joined addresses and hiding the soft
     * keyboard.
     */
    final void updateHeader() {
        View recipient_group = findViewById(R.id.recipients_subject_linear);
        recipient_group.setVisibility(View.GONE);
        View chatroom_panel = findViewById(R.id.chatroom_title_panel);
        chatroom_panel.setVisibility(View.VISIBLE);

        this.conversation = this.messageManager.getConversation(this.threadId);

        TextView label = (TextView) findViewById(R.id.sender_name);
        if (this.conversation != null) {
            this.recipients = this.conversation.getAddresses();
            this.conversationType = this.conversation.getType();
            label.setText(this.conversation.getDisplayName());
        } else if (this.recipients != null) {
            if (this.recipients.size() > 1) {
                this.conversationType = 1;
            } else {
                this.conversationType = 0;
            }

            label.setText(joinRecipients());
        }

        ImageView photo = (ImageView) findViewById(R.id.head_img);
        photo.setOnClickListener(null);

        ImageButton call_button = (ImageButton) findViewById(R.id.phone_button);
        if (this.conversationType == 0) {
            if (this.conversation != null) {
                // The "first" recipient is simply whichever one the set's iterator returns first.
                Set recipients = this.conversation.getRecipients();
                Recipient recipient = null;
                Iterator iterator = recipients.iterator();
                if (iterator.hasNext()) {
                    recipient = (Recipient) iterator.next();
                }

                if (recipient != null) {
                    // A positive contact id means the address is linked to a contact. A missing or
                    // empty photo falls back to default_head.
                    if (recipient.getContactId() > 0L) {
                        ContactPhoto contactPhoto = this.contactLookup
                                .getPhoto(recipient.getContactId());
                        if ((contactPhoto != null) && (contactPhoto.hasData())) {
                            photo.setImageBitmap(contactPhoto.getBitmap());
                        } else {
                            photo.setImageResource(R.drawable.default_head);
                        }
                    } else {
                        String toast = getString(R.string.dialog_content_add_phone_contact_confirm);

                        String phoneNum = recipient.getAddress();
                        // Unknown numbers get a clickable add-contact image that opens a confirm
                        // dialog, except the welcome name, which gets the plain default image.
                        if (!MessageManager.isWelcomeName(this, phoneNum)) {
                            photo.setImageResource(R.drawable.default_head_add_selector);
                            photo.setOnClickListener(new ConfirmDialogClickListener(
                                    this, toast, phoneNum));
                        } else {
                            photo.setImageResource(R.drawable.default_head);
                            photo.setOnClickListener(null);
                        }
                    }
                }
                String phoneNum = recipient != null ? recipient.getAddress() : null;
                // The call button is hidden with no recipient and for the welcome name; otherwise
                // it dials the address.
                if (recipient != null && !MessageManager.isWelcomeName(this, phoneNum)) {
                    call_button.setVisibility(View.VISIBLE);
                    call_button.setOnClickListener(new CallNumberListener(this,
                            phoneNum));
                } else {
                    call_button.setVisibility(View.INVISIBLE);
                }
            } else {
                photo.setImageDrawable(getResources().getDrawable(
                        R.drawable.default_head));
                call_button.setEnabled(false);
            }
        } else {
            photo.setImageDrawable(getResources().getDrawable(
                    R.drawable.default_group_head));
            call_button.setEnabled(false);
        }

        label = (TextView) findViewById(R.id.sender_phone_num);
        String joined_recipients = joinRecipients();
        label.setText(joined_recipients);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Uses the text-only ClipboardManager. An empty body leaves the clipboard unchanged, but the
     * method still returns true. It returns false only when position is out of range.
     */
    static boolean copyMessage(MsgComposeActivity activity, int position) {
        if (position >= activity.messageList.getCount()) {
            return false;
        }
        String body = ((SmsRecord) activity.messageList
                .getMessage(position)).getBody();
        if (!TextUtils.isEmpty(body)) {
            ClipboardManager clipboard = (ClipboardManager) activity.context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(body);
        }
        return true;
    }

    /**
     * Sorts a copy of the set as Strings and joins the items with commas, without spaces. For
     * example, {"9", "10"} becomes "10,9", because the sort is lexicographic. A null set gives "".
     */
    private String joinRecipients() {
        if (recipients == null) {
            return "";
        }
        StringBuilder sbTitle = new StringBuilder();
        List recipients_list = new ArrayList(recipients);
        Collections.sort(recipients_list);
        Iterator iterator = recipients_list.iterator();
        while (iterator.hasNext()) {
            String addr = (String) iterator.next();
            if (sbTitle.length() == 0) {
                sbTitle.append(addr);
            } else {
                sbTitle.append(",").append(addr);
            }
        }
        return sbTitle.toString();
    }

    /**
     * Flips the adapter's selection mode first and then lays out the screen for the new state.
     * Selection mode hides the compose panel, shows the delete button bar and labels the button as
     * cancel; leaving it reverses all three.
     */
    final void updateManageMode() {
        chatAdapter.toggleSelectionMode();
        if (chatAdapter.isSelectionMode()) {
            manageButton.setText(getResources().getString(
                    R.string.manage_msg_list_cancel));

            LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.compose_message_bottom_panel);
            bottomPanel.setVisibility(View.GONE);

            LinearLayout buttonBar = (LinearLayout) findViewById(R.id.button_bar);
            buttonBar.setVisibility(View.VISIBLE);
        } else {
            manageButton.setText(getResources()
                    .getString(R.string.manage_msg_list));

            LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.compose_message_bottom_panel);
            bottomPanel.setVisibility(View.VISIBLE);

            LinearLayout buttonBar = (LinearLayout) findViewById(R.id.button_bar);
            buttonBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each call starts its own thread, so calls that overlap run LoadMessagesRunnable
     * concurrently. refreshMessages uses the one-argument constructor instead of this two-argument
     * form.
     */
    final void loadMessages() {
        new Thread(new LoadMessagesRunnable(this, (byte) 0)).start();
    }

    /**
     * The loaded messages, indexed by history position minus the header offset. Every static
     * helper reads from it, so it must be assigned before any of them runs.
     */
    SmsCursor messageList;

    final void refreshMessages() {
        new Thread(new LoadMessagesRunnable(this)).start();
    }

    /** A new message takes its recipients from the recipients box. */
    private void takeBoxRecipients() {
        // Only in new-message mode. The previous set is discarded and rebuilt, so duplicate
        // addresses in the box collapse into one.
        if (1 == composeMode) {
            List recipients_list = recipientsBox.getRecipients();
            recipients = new HashSet();
            for (Object item : recipients_list) {
                recipients.add(((Recipient) item).getAddress());
            }
        }
    }

    /**
     * An empty body or an empty recipient set only logs a warning and returns. Invalid addresses
     * show a toast instead. For valid recipients, a thread is found or created if needed and the
     * body is sent to all addresses. The editor is cleared only on this valid path.
     */
    static void sendMessage(MsgComposeActivity activity) {
        activity.takeBoxRecipients();
        String body = activity.bodyEditor.getText().toString().trim();
        if (body.length() == 0) {
            log.warn("SMS Body can not be empty");
        } else if (activity.recipients.size() == 0) {
            log.warn("The recipients Addresss can not be empty");
        } else if (areRecipientsValid(activity.recipients)) {
            if (activity.threadId <= 0L) {
                activity.threadId = activity.messageManager
                        .getOrCreateThreadId(activity.recipients);
            }
            String[] addresses = (String[]) activity.recipients
                    .toArray(new String[0]);
            List sent = new SmsSender(activity.context, addresses, body,
                    activity.threadId).send();
            // Switching to mode 2 makes later sends and onStop treat the screen as an existing
            // thread. In particular, onStop then saves drafts even when the activity is not
            // finishing.
            if (1 == activity.composeMode) {
                activity.composeMode = 2;
                for (Object item : activity.recipients) {
                    String address = (String) item;
                    // Each address with no matching contact opens its own add-contact dialog, so
                    // several unknown recipients produce several stacked dialogs.
                    if (activity.contactLookup.findConciseContact(address) == null) {
                        String tip = activity.getString(
                                R.string.dialog_content_add_phone_contact_tip,
                                address);
                        Dialog dialog = new AlertDialog.Builder(activity)
                                .setMessage(tip)
                                .setPositiveButton(R.string.btn_ok,
                                        new AddContactConfirmListener(activity,
                                                address))
                                .setNegativeButton(R.string.btn_cancel,
                                        new AddContactCancelListener(activity))
                                .create();
                        dialog.setOwnerActivity(activity);
                        dialog.show();
                    }
                }
                activity.updateHeader();
                activity.loadMessages();
            } else {
                // The old draft is removed and the list reloaded only when send() returned a list.
                // Either way, the adapter is told its data changed.
                if (sent != null) {
                    if (activity.draft != null) {
                        activity.messageManager.deleteMessageRecord(activity.draft);
                        activity.draft = null;
                    }
                    activity.loadMessages();
                }
                activity.chatAdapter.notifyDataSetChanged();
            }
            activity.bodyEditor.setText("");
        } else {
            log.warn("The recipients Address is invalid");
            CommonUtils.showToast(activity.context, activity
                    .getString(R.string.recipients_address_invalid_warn));
        }
    }

    /**
     * Deletes each selected id. After each successful delete, the cached message count drops by
     * one so that discardEmptyThread can spot an emptied thread. A successful delete therefore
     * requires conversation to be non-null. Once every id is processed, the selection is cleared,
     * and if the thread is now empty it is deleted and the screen finishes. Selection is then
     * disabled and a refresh started in every case.
     */
    public final void deleteSelected() {
        Set selectedIds = chatAdapter.getSelectedIds();
        if ((selectedIds != null) && (selectedIds.size() > 0)) {
            Iterator iterator = selectedIds.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    chatAdapter.clearSelected();
                    if (discardEmptyThread()) {
                        finish();
                    }
                    break;
                }
                long id = ((Long) iterator.next()).longValue();
                if (messageManager.deleteMessage(id)) {
                    this.conversation
                            .setMessageCount(this.conversation.getMessageCount() - 1);
                }
            }
        }
        chatAdapter.disableSelection();
        refreshMessages();
    }

    /**
     * Request code used by addContact. onActivityResult has no case for it, so its result is
     * ignored.
     */
    static final int RESULT_EXPAND_RECIPIENTS_ADD_PICK = 28;

    /**
     * Request code whose result carries picked contacts for the recipients box.
     */
    static final int RESULT_EXPAND_RECIPIENT = 20;

    final void addContact(String phoneNumber) {
        Intent intent = new Intent(this, ContactEditActivity.class);
        intent.setAction(Intent.ACTION_INSERT);
        intent.putExtra("PhoneNumber", phoneNumber);
        startActivityForResult(intent, RESULT_EXPAND_RECIPIENTS_ADD_PICK);
    }

    /**
     * A cached count of 0 is checked again against a freshly loaded conversation, so messages that
     * arrived in the meantime keep the thread alive. The method returns true only after deleting a
     * thread that is still empty. The reloaded conversation must be non-null.
     */
    final boolean discardEmptyThread() {
        if ((this.conversation != null) && (this.conversation.getMessageCount() == 0)) {
            this.conversation = this.messageManager
                    .getConversation(this.conversation.getThreadId().longValue());
            if (this.conversation.getMessageCount() == 0) {
                this.messageManager.deleteConversation(this.conversation);
                return true;
            }
            log.info("new sms recevied in the backgourd, the thread is not empty");
        }
        return false;
    }

    RecipientsTextbox recipientsBox = null;

    EditText bodyEditor = null;

    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Contacts picked here are appended to the recipients already in the box, using each
        // contact's getNumber value as the address. Other result codes and other request codes are
        // ignored.
        case RESULT_EXPAND_RECIPIENT: {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK, the intent must carry extras containing the "bundleSelectedPhones"
                // parcelable array of ConciseContact objects.
                Bundle extras = data.getExtras();
                Parcelable[] parcelables = extras
                        .getParcelableArray("bundleSelectedPhones");
                ConciseContact[] contacts = new ConciseContact[parcelables.length];
                for (int i = 0; i < contacts.length; i++) {
                    contacts[i] = ((ConciseContact) parcelables[i]);
                    log.debug("Conatct:" + contacts[i].getNumber());
                }

                List addLists = this.recipientsBox.getRecipients();

                for (ConciseContact contact : contacts) {
                    Recipient recipient = new Recipient(contact
                            .getNumber());
                    recipient.setContactId(contact.getContactId());
                    recipient.setDisplayName(contact.resolveDisplayName(this.context));

                    addLists.add(recipient);
                }

                this.recipientsBox.setRecipientAddrs(addLists);
                this.recipientsBox.refresh();
                // Moves the cursor to the end so typing continues after the last recipient.
                this.recipientsBox.setSelection(this.recipientsBox.length());
            }
            break;
        }

        }
    }

    /**
     * While messages are being selected, Back leaves selection mode instead of closing the screen.
     */
    public void onBackPressed() {
        if (chatAdapter.isSelectionMode()) {
            updateManageMode();
        } else {
            super.onBackPressed();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the managers, the recipients box and the adapter below are all
        // given this context.
        context = this;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.messageManager = MessageManager.getInstance(this.context);
        this.contactLookup = new ContactManager(this.context);

        this.parentActivity = getParent();

        setContentView(R.layout.compose_message);

        recipientsBox = (RecipientsTextbox) findViewById(R.id.recipients_editor);
        recipientsBox.setContext(context);

        bodyEditor = (EditText) findViewById(R.id.embedded_text_editor);

        historyList = (ListView) findViewById(R.id.chat_history);

        LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.msg_list_topview, null);
        // The header is added before setAdapter, which older ListView versions require. Its row is
        // why long-click positions are shifted by the header offset.
        historyList.addHeaderView(view);
        headerView = view;
        headerView.setVisibility(View.GONE);
        Button button = (Button) headerView
                .findViewById(R.id.btn_extend_early_msgs);

        button.setOnClickListener(new LoadMoreClickListener(this, button));

        MessageListAdapter adapter = new MessageListAdapter(this.context);
        adapter.setMessageManager(this.messageManager);
        adapter.setHeaderOffset();
        historyList.setAdapter(adapter);
        chatAdapter = adapter;
        historyList.setScrollingCacheEnabled(false);
        historyList.setOnItemClickListener(chatAdapter);
        historyList.setOnItemLongClickListener(this);

        ImageButton contactButton = (ImageButton) findViewById(R.id.add_contact_button);
        contactButton.setOnClickListener(new PickContactListener(this));

        contactButton = (ImageButton) findViewById(R.id.manage_contact_button);
        contactButton.setOnClickListener(manageContactListener);

        sendButton = (Button) findViewById(R.id.send_button);
        sendButton.setOnClickListener(new SendClickListener(this));

        manageButton = (Button) findViewById(R.id.manage_msg_list);
        manageButton.setOnClickListener(new ManageModeClickListener(this));

        LinearLayout bottomPanel = (LinearLayout) findViewById(R.id.compose_message_bottom_panel);
        LinearLayout buttonBar = (LinearLayout) findViewById(R.id.button_bar);

        button = (Button) findViewById(R.id.btn_delete_msgs);
        button.setOnClickListener(new DeleteSelectedClickListener(this, bottomPanel,
                buttonBar));

        bodyEditor.addTextChangedListener(new SmsCounterWatcher(this));

        Intent intent = getIntent();
        if ((intent.getExtras() != null)) {
            // A thread id above 0 wins. Otherwise a non-empty phone number, trimmed of spaces,
            // either reuses the thread found for it or becomes the single prefilled recipient. A
            // body extra is applied in either case.
            long tid = intent.getLongExtra("bundle_sms_thread_id", 0);
            String contactPhone = intent
                    .getStringExtra("bundle_contact_phone_number");
            if (contactPhone != null) {
                contactPhone = contactPhone.trim();
            }

            String contactBody = intent.getStringExtra("bundle_sms_body");

            if (tid > 0L) {
                this.threadId = tid;
            } else {
                if ((contactPhone != null) && (contactPhone.length() > 0)) {
                    Set phone_numbers = new HashSet();
                    phone_numbers.add(contactPhone);
                    long foundThreadId;
                    // The thread lookup only runs for a valid number. An invalid number such as
                    // "john" still goes into the recipients box.
                    if (areRecipientsValid(phone_numbers)
                            && (foundThreadId = this.messageManager
                                    .getThreadIdForRecipients(phone_numbers)) > 0L) {
                        this.threadId = foundThreadId;
                    } else {
                        List recipients_list = new ArrayList();
                        Recipient recipient = new Recipient(contactPhone);
                        ConciseContact conciseContact = this.contactLookup
                                .findConciseContact(contactPhone);
                        if (conciseContact != null) {
                            recipient.setContactId(conciseContact.getContactId());
                            recipient.setDisplayName(conciseContact
                                    .resolveDisplayName(this.context));
                        }
                        recipients_list.add(recipient);

                        this.recipientsBox
                                .setRecipientAddrs(recipients_list);
                        this.recipientsBox.refresh();
                        this.recipientsBox.setSelection(this.recipientsBox
                                .length());
                    }

                }

            }

            if (contactBody != null) {
                this.bodyEditor.setText(contactBody);
            }
        }

        firstLaunch = true;
    }

    public boolean onItemLongClick(AdapterView parent, View view, int position,
            long id) {
        // Subtracts the header rows so the position indexes messageList. In selection mode, or on
        // the header row itself, the long click is not consumed.
        position -= this.chatAdapter.getHeaderOffset();
        if (!this.chatAdapter.isSelectionMode() && position >= 0) {
            Resources res = this.context.getResources();
            List menuItems = new ArrayList();
            // Resend appears only for messages where canResend is true, so the later items'
            // indexes shift by one depending on it. The listener receives the label array and the
            // adjusted position.
            boolean resend_msg = ((SmsRecord) this.messageList.getMessage(position)).canResend();
            if (resend_msg) {
                menuItems.add(res.getString(R.string.menu_resend_msg));
            }
            menuItems.add(res.getString(R.string.menu_forward_msg));
            menuItems.add(res.getString(R.string.menu_delete_msg));
            menuItems.add(res.getString(R.string.menu_copy_msg));

            String[] menus = (String[]) menuItems.toArray(new String[0]);
            Dialog alertDialog = new AlertDialog.Builder(context).setTitle(
                    R.string.manage_msg_list).setItems(menus,
                    new MessageMenuListener(this, menus, position)).create();

            alertDialog.setOwnerActivity(this);
            alertDialog.show();
            return true;
        } else {
            return false;
        }
    }

    protected void onPause() {
        super.onPause();
    }

    public void onResume() {
        log.debug(">>>>> onResume");
        super.onResume();

        // Opening an existing thread clears the message notification.
        if (this.threadId > 0L) {
            cancelNotification();
        }

        // With both recipients and body already filled, for example after a forward into a known
        // contact, focus moves to the send button.
        if ((!CommonUtils.isBlank(this.recipientsBox.getText()
                .toString()))
                && (!CommonUtils.isBlank(bodyEditor.getText().toString()))) {
            sendButton.requestFocus();
            return;
        }

    }

    boolean[] checkedItems;

    // 1: new message, 2: existing thread
    int composeMode;

    public void onStart() {
        log.debug(">>>>> onStart");
        super.onStart();

        // Cleared so that updateHeader, or the new-message path, starts without a stale
        // conversation.
        this.conversation = null;
        if (this.threadId > 0L) {
            this.composeMode = 2;

            updateHeader();

            // The result of getDraft is kept as this thread's draft, and its body is
            // restored into the editor.
            this.draft = this.messageManager.getDraft(this.threadId);
            if (this.draft != null) {
                this.bodyEditor.setText(this.draft.getBody());
            }

            if (firstLaunch) {
            	loadMessages();
            }
            firstLaunch = false;
        } else {
            this.composeMode = 1;
        }

        // A new receiver is registered on every start and unregistered in onStop, so the two calls
        // stay paired.
        statusReceiver = new SmsStatusUpdateReceiver(this);
        IntentFilter statusReceiverFilter = new IntentFilter("welvelix.sms.sendstatus");
        statusReceiverFilter.addAction("welvelix.sms.receivestatus");
        registerReceiver(statusReceiver, statusReceiverFilter);
    }

    public void onStop() {
        log.debug(">>>>> onStop");
        super.onStop();

        // Unregistered first, so no status broadcast triggers a refresh while the draft is being
        // saved.
        unregisterReceiver(statusReceiver);

        String body = bodyEditor.getText().toString().trim();

        // if is new message, create a draft
        if (this.draft == null) {
            takeBoxRecipients();
            // Saves only with a non-empty body and valid recipients, creating the thread if
            // needed; for a new message, only when the screen closes. Only the first address is
            // stored on the row; the array is never empty because areRecipientsValid rejects
            // empty sets.
            if ((!TextUtils.isEmpty(body))
                    && (areRecipientsValid(recipients))
                    && (2 == this.composeMode || isFinishing())) {
                if (this.threadId <= 0L) {
                    this.threadId = this.messageManager
                            .getOrCreateThreadId(this.recipients);
                }
                String[] recipientArrays = (String[]) recipients
                        .toArray(new String[0]);
                // The draft row records only this one address, even for several recipients; which
                // one it is depends on the set's iteration order.
                String firstRecipient = recipientArrays[0];
                int draftStatus = 3;
                SmsRecord smsMessage = new SmsRecord(firstRecipient,
                        body);
                smsMessage.setThreadId(this.threadId);
                smsMessage.setRead(true);
                smsMessage.setSeen(true);
                smsMessage.setDate(new Date());
                smsMessage.setType(draftStatus);
                smsMessage.setId(this.messageManager.insertMessage(smsMessage));
                this.draft = smsMessage;
            }
        } else {
            // The existing draft is overwritten with the trimmed body, even when that body is now
            // empty.
            this.draft.setBody(body);
            this.messageManager.updateMessage(this.draft);
        }
    }

}
