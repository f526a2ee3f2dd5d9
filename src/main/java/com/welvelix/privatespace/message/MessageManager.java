/*
 * Acts as a process-wide facade over the private message store, holding one SmsDao and one
 * ThreadDao built from the first Context passed to getInstance. Each method delegates to one of
 * the two, and only thread lookup-or-create and the welcome messages combine several calls.
 * Callers get conversations, single records and message cursors wrapped in SmsCursor, and use the
 * static UriMatcher to route the app's own content URIs.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.SmsRecord;
import com.welvelix.privatespace.message.database.SmsCursor;
import com.welvelix.privatespace.message.database.SmsDao;
import com.welvelix.privatespace.message.database.ThreadDao;

import fbk.tel.antispy.R;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageManager {
    private static final Logger logger = new Logger(MessageManager.class.getSimpleName());

    /**
     * Created lazily by getInstance; the Context given on that first call is kept for the object's
     * life, and the arguments of later calls are ignored.
     */
    private static MessageManager instance = null;

    public static final UriMatcher uriMatcher = new UriMatcher(
	    UriMatcher.NO_MATCH);

    static {
	uriMatcher.addURI("welvelix", "tsms", 1);
	uriMatcher.addURI("welvelix", "tmms", 2);
	uriMatcher.addURI("welvelix", "tsms/#", 3);
    }

    public static final Uri tsmsUri = Uri.parse("content://welvelix/tsms");

    private SmsDao messageDao = null;

    private ThreadDao conversationDao = null;

    private Context context = null;

    private MessageManager(Context context) {
	messageDao = new SmsDao(context);
	conversationDao = new ThreadDao(context);
	this.context = context;
    }

    public static UriMatcher getUriMatcher() {
	return uriMatcher;
    }

    public static MessageManager getInstance(Context context) {
	if (instance == null) {
	    instance = new MessageManager(context);
	}
	return instance;
    }

    public final int countMessagesByAddress(String address) {
	return messageDao.countByAddress(address);
    }

    public final long insertMessage(SmsRecord message) {
	return messageDao.insertMessage(message);
    }

    // Find thread_id Create a thread if not exists
    public final long getOrCreateThreadId(Set<String> recipients) {
	// Get thread id, if not exists, create it.
	long threadId = conversationDao.getThreadIdByRecipients(recipients);
	// A lookup result of zero or below counts as no existing thread, so a new one is created for
	// exactly these recipients.
	if (threadId <= 0) {
	    threadId = conversationDao.createThread(recipients);
	}
	return threadId;
    }

    // Retrieve the message list and its cursor holder by the thread id.
    public final SmsCursor getMessageListByThreadId(long threadId, int count) {
	logger.debug(">>>>getMessageListByThreadId");
	Cursor cursor = messageDao.queryRecentMessages(threadId, count);
	SmsCursor holder = new SmsCursor(cursor);
	logger.debug("<<<<getMessageListByThreadId");
	return holder;
    }

    // Retrieves conversation by thread id.
    public final Conversation getConversation(long threadId) {
	return conversationDao.getThread(threadId);
    }

    public final void markAsRead(long threadId, long firstMessageId,
	    long lastMessageId) {
	messageDao.markAsRead(threadId, firstMessageId, lastMessageId);
    }

    public final void updateConversationSnippet(long threadId,
	    String snippet) {
	conversationDao.updateSnippet(threadId, snippet);
    }

    public final boolean deleteConversation(Conversation thread) {
	// A null conversation deletes nothing and reports false.
	if (thread != null) {
	    return conversationDao.deleteThread(thread.getThreadId());
	}

	return false;
    }

    public final long findMessageId(SmsRecord message) {
	return messageDao.findMessageId(message);
    }

    public final long getThreadIdForRecipients(Set<String> recipients) {
	return conversationDao.getThreadIdByRecipients(recipients);
    }

    public final SmsCursor getMessageListByAddress(String address) {
	logger.debug(">>>>getMessageListByAddress");
	Cursor cursor = messageDao.queryByAddress(address);
	SmsCursor holder = new SmsCursor(cursor);
	logger.debug("<<<<getMessageListByAddress");
	return holder;
    }

    public final List<Conversation> loadConversations() {
	logger.debug(">>>>loadConversations");
	List<Conversation> list = conversationDao.getAllThreads();
	logger.debug(">>>>loadConversations");
	return list;
    }

    public final boolean deleteMessage(long messageId) {
	return messageDao.deleteById(messageId);
    }

    // returns the message detail data
    public final SmsRecord getMessage(long messageId) {
	return messageDao.getMessageById(messageId);
    }

    public final void addWelcomeMessages() {
	String address = context.getString(R.string.welvelix_welcome_name);
	String body1 = context.getString(R.string.welcome_sms01);
	String body2 = context.getString(R.string.welcome_sms02);
	// Both welcome texts go into one thread keyed by the single welcome sender name. The thread is
	// reused if it exists, so calling this twice appends two more messages to the same thread.
	long threadId = getOrCreateThreadId(new HashSet<String>(Arrays
		.asList(address)));

	// Each record is created unread, stamped with the current time and given type 1, then
	// inserted, body1 before body2.
	SmsRecord message = new SmsRecord(threadId, address, body1);
	message.setRead(false);
	message.setDate(new Date());
	message.setType(1);
	insertMessage(message);

	message = new SmsRecord(threadId, address, body2);
	message.setRead(false);
	message.setDate(new Date());
	message.setType(1);
	insertMessage(message);
    }

    public final boolean updateMessage(SmsRecord message) {
	return messageDao.updateMessage(message);
    }

    public final SmsRecord getDraft(long threadId) {
	return messageDao.getLatestDraft(threadId);
    }

    public final boolean deleteMessageRecord(SmsRecord message) {
	return messageDao.deleteMessage(message);
    }

    public final SmsCursor getMessageListByThread(long threadId) {
	logger.debug(">>>>getMessageListByThread");
	Cursor cursor = messageDao.queryThreadMessages(threadId);
	SmsCursor holder = new SmsCursor(cursor);
	logger.debug("<<<<getMessageListByThread");
	return holder;
    }

    /**
     * True only when address is non-null and equals the welcome sender string exactly, case
     * included; this lets callers recognise the thread that addWelcomeMessages fills.
     */
    public static boolean isWelcomeName(Context context, String address) {
	if (address != null
		&& address.equals(context
			.getResources()
			.getString(R.string.welvelix_welcome_name))) {
	    return true;
	}

	return false;
    }

}
