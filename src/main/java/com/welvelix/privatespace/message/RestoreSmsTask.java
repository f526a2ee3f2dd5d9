/*
 * Copies messages held by the app's MessageManager into the system SMS store on a background
 * thread: either every message of one conversation, or every message for a list of addresses. The
 * constructor picks the mode and counts the expected total up front. onPreExecute reports that
 * total to the SmsTaskCallback and cancels at once when it is zero. doInBackground passes each
 * source cursor to restoreMessages, which skips messages already present in the target system
 * thread, inserts the rest and publishes progress. The summed count reaches the callback through
 * onPostExecute.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.PhoneNumberUtils;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.message.database.SmsCursor;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.SmsRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RestoreSmsTask extends AsyncTask<Object, Integer, Object> {

    private static final Logger logger = new Logger(RestoreSmsTask.class.getSimpleName());
    private SmsTaskCallback callback;
    /**
     * Expected message count, computed in the constructor and passed to onStart; zero makes
     * onPreExecute cancel the task.
     */
    private int total;
    protected Context context = null;
    private MessageManager manager = null;
    private List addresses;
    /**
     * Running sum of restoreMessages results across all cursors, reset at the start of
     * doInBackground.
     */
    private int resultCount = 0;
    // 0: restore by addresses, 1: restore a single thread
    private int threadMode = 0;
    private Conversation conversation;

    public RestoreSmsTask(Context context, long threadId) {
        this.context = context;
        this.manager = MessageManager.getInstance(this.context);
        this.threadMode = 1;
        // A threadId of 0 or less, or an unknown thread, leaves conversation null and total 0, so
        // the task cancels before any work.
        if (threadId > 0) {
            this.conversation = MessageManager
                    .getInstance(context)
                    .getConversation(threadId);
            if (conversation != null) {
                this.total = conversation.getCount();
            }
        }
    }

    public RestoreSmsTask(Context context, List addresses) {
        this.context = context;
        this.manager = MessageManager.getInstance(this.context);
        this.threadMode = 0;
        this.addresses = addresses;
        // count total
        if (this.addresses != null && this.addresses.size() > 0) {
            for (Object address : addresses) {
                String addr = (String) address;
                int addressSmsCount = this.manager.countMessagesByAddress(addr);
                // Only positive counts are added, so an address with no stored messages adds
                // nothing to the total.
                if (addressSmsCount > 0) {
                    this.total += addressSmsCount;
                }
            }
        }
    }

    // restore the messages into the system store
    private int restoreMessages(Set recipients, SmsCursor cursor) {
        int count = 0;
        // A null or empty cursor restores nothing.
        if (cursor == null || cursor.getCount() == 0) {
            return count;
        }

        // All messages of one cursor go to a single system thread keyed by the recipient set. When
        // no positive id comes back, messages are inserted without a thread and no duplicate
        // lookup is made.
        long threadId = SmsProviderHelper.getOrCreateThreadId(context,
                recipients);
        SmsRecord smsMessage;
        String smsAddress;
        String smsBody;
        long smsTime;
        int smsType;
        boolean smsRead;
        long messageId;

        for (int j = 0; j < cursor.getCount(); j++) {
            if (isCancelled()) {
                logger.info("Restore Sys Message was cancel");
                break;
            }
            smsMessage = (SmsRecord) cursor.getMessage(j);
            smsAddress = smsMessage.getAddress();
            smsBody = smsMessage.getBody();
            smsTime = smsMessage.getDate();
            smsType = smsMessage.getType();
            smsRead = smsMessage.isRead();
            messageId = 0;
            // look up an existing copy in the sys db
            if (threadId > 0) {
                messageId = SmsProviderHelper.findSmsMessageId(context,
                        threadId, smsAddress, smsTime, smsBody);
                logger.debug("located messageId : " + messageId);
            }

            // insert the sys message
            if (messageId > 0) {
                // it has restored
                logger.debug("found the sys sms has been existing");
            } else if (threadId > 0) {
                SmsProviderHelper.insertSmsInThread(context, threadId,
                        smsAddress, smsBody, smsTime, smsType, smsRead);
            } else {
                SmsProviderHelper.insertSms(context, smsAddress, smsBody, smsTime,
                        smsType, smsRead);
            }
            // count rises for existing copies as well as new inserts, so it counts messages
            // handled rather than rows written. It starts at 0 on each call, so in address mode
            // the published progress restarts for each address.
            count++;
            // publish progress
            publishProgress(count);
        }
        return count;
    }

    /**
     * get total
     */
    public final int getTotal() {
        return this.total;
    }

    /**
     * set callback
     */
    public final void setCallback(SmsTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.resultCount = 0;
        if (threadMode == 0) {
            if (this.addresses == null || this.addresses.size() <= 0) {
                return resultCount;
            }
            for (Object address : addresses) {
                if (isCancelled()) {
                    logger.info("Import Sys Message was cancel");
                    break;
                }
                String addr = (String) address;
                // Addresses that fail the SMS address check are skipped here, though the
                // constructor still counted their messages in total.
                if (PhoneNumberUtils.isWellFormedSmsAddress(addr)) {
                    SmsCursor cursor = this.manager.getMessageListByAddress(addr);
                    if (cursor != null && cursor.getCount() > 0) {
                        Set recipients = new HashSet();
                        recipients.add(addr);
                        this.resultCount += this.restoreMessages(recipients, cursor);
                    }
                    // The cursor is closed whether or not it held rows.
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            }
        } else {
            if (this.conversation == null) {
                return resultCount;
            }

            // each the message list
            SmsCursor cursor = this.manager.getMessageListByThread(conversation.getThreadId());
            if (cursor != null && cursor.getCount() > 0) {
                this.resultCount += this.restoreMessages(this.conversation.getAddresses(), cursor);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return resultCount;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if (this.callback != null) {
            callback.onCancelled();
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground returns the boxed int resultCount on every path, so this cast holds.
        Integer cnt = (Integer) result;

        if (this.callback != null) {
            callback.onFinished(cnt);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        if (this.callback != null) {
            callback.onStart(total);
        }

        // Cancelling here means the callback gets onStart(0) followed by onCancelled instead of
        // onFinished.
        if (total == 0) {
            this.cancel(true);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Integer current = values[0];

        if (this.callback != null) {
            callback.onProgress(current);
        }
    }
}
