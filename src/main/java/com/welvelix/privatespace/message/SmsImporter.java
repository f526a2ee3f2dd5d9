package com.welvelix.privatespace.message;

import android.content.Context;
import android.os.AsyncTask;

import com.welvelix.privatespace.message.model.SmsRecord;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Copies the phone's own SMS of the given numbers into the private store, one private conversation
 * per number, and on request deletes them from the phone. The reverse of RestoreSmsTask. The
 * listener gets onStart(total) at the start, onProgress(done) as it goes,
 * onFinished(count) at the end, or onCancelled() when cancelled.
 */
public class SmsImporter extends AsyncTask<Void, Integer, Integer> {
    private final Context context;
    private final List numbers;
    private boolean deleteSystemSms = false;
    private MessageOperationListener listener;

    public SmsImporter(Context context, List numbers) {
        this.context = context;
        this.numbers = numbers;
    }

    /**
     * The phone's messages whose address matches one of the numbers.
     */
    public final int getSystemSmsCount() {
        int count = 0;
        for (Object number : numbers) {
            count += SmsProviderHelper.getMessageCountByAddress(context, (String) number);
        }
        return count;
    }

    public final void setDeleteSystemSms(boolean delete) {
        this.deleteSystemSms = delete;
    }

    public final void setListener(MessageOperationListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart(getSystemSmsCount());
        }
    }

    /**
     * A message already in the private store is not copied again, but it is counted (and
     * deleted from the phone) like the others.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        MessageManager manager = MessageManager.getInstance(context);
        int count = 0;
        for (Object item : numbers) {
            String number = (String) item;
            SmsItemCursor cursor = SmsProviderHelper.getSmsByAddress(context, number);
            if (cursor == null) {
                continue;
            }
            Set<String> recipients = new HashSet<String>();
            recipients.add(number);
            long threadId = manager.getOrCreateThreadId(recipients);
            // The cursor is newest first; oldest first leaves the newest as the snippet.
            for (int i = cursor.getCount() - 1; i >= 0 && !isCancelled(); i--) {
                MessageItem sms = (MessageItem) cursor.getItem(i);
                SmsRecord message = new SmsRecord(threadId, sms.getAddress(), sms.getBody());
                message.setDate(sms.getDate());
                message.setType(sms.getType());
                message.setRead(!sms.isUnread());
                // every type but received (1) is the user's own message
                message.setDirection(sms.getType() != 1);
                if (manager.findMessageId(message) <= 0) {
                    manager.insertMessage(message);
                }
                if (deleteSystemSms) {
                    SmsProviderHelper.deleteMessage(context, sms.getId(), 0);
                }
                count++;
                publishProgress(count);
            }
            cursor.close();
        }
        return count;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.onProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        if (listener != null) {
            listener.onFinished(count);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancelled();
        }
    }
}
