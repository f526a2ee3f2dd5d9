/*
 * Binds the rows of an SmsCursor to chat-bubble list items, putting rows with direction 1 on the
 * right and all others on the left. It collapses repeated time labels and, in selection mode,
 * tracks ticked message ids. setCursor swaps in a new cursor under the adapter's lock and works
 * out the thread id and id range. run later passes that thread id and range to the message
 * manager's markAsRead. getView reads columns straight off the cursor's current row. onItemClick
 * subtracts the header offset before it reads a row.
 */
package com.welvelix.privatespace.message;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.message.model.SmsRecord;
import com.welvelix.privatespace.message.database.SmsCursor;

import fbk.tel.antispy.R;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter for the messages of one conversation. As a Runnable it runs on a background thread and
 * reports the thread id and first and last message ids to the message manager.
 */
public class MessageListAdapter extends BaseAdapter implements Runnable, AdapterView.OnItemClickListener {
    private final static Logger log = new Logger(MessageListAdapter.class.getSimpleName());
    /**
     * Starts as 30 dp; the constructor replaces it with pixels, so at a display density of 2.0 it
     * holds 60.
     */
    private int mSideMargin = 30;
    private SmsCursor messageListCursor;
    private Resources mResources = null;
    private Thread mThread;
    private boolean selectionMode = false;
    /**
     * Holds the _id values of rows ticked in selection mode; getView checks it to set each row's
     * checkbox.
     */
    private Set selectedIds = new HashSet();
    /**
     * Thread id and the lowest and highest message ids of the current cursor, filled by setCursor
     * and read by run.
     */
    private long mThreadId;
    private long firstMessageId;
    private long lastMessageId;
    protected Context mContext = null;
    private MessageManager messageManager = null;
    /**
     * Cleared by the first setCursor and never set again.
     */
    private boolean cursorUnset = true;
    /**
     * Number of header rows ahead of the messages in the list: 0, or 1 after setHeaderOffset.
     */
    private int headerOffset = 0;

    public MessageListAdapter(Context context) {
        super();
        this.mContext = context;
        mResources = this.mContext.getResources();
        // applyDimension with COMPLEX_UNIT_DIP multiplies by the display density, so the margin
        // keeps the same physical size on every screen.
        mSideMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                mSideMargin, mResources.getDisplayMetrics());
    }
    
    /**
     * Call this when one header view sits above the messages, so onItemClick maps list positions
     * to cursor rows.
     */
    public final void setHeaderOffset() {
        headerOffset = 1;
    }
    
    /**
     * The cursor must not be null, because getCount is called on it. The previous cursor is
     * closed unless it is the same one. The first and last ids are the lowest and highest ids of
     * all rows, as ids need not follow dates. On an empty cursor, the thread id and the first and
     * last ids keep their earlier values.
     */
    public final void setCursor(final SmsCursor cursor) {
        synchronized(this) {
            cursorUnset = false;
            if (messageListCursor != null && messageListCursor != cursor) {
                messageListCursor.close();
            }
            messageListCursor = cursor;
            if (messageListCursor.getCount() > 0) {
                SmsRecord smsMsg = (SmsRecord) messageListCursor.getMessage(0);
                firstMessageId = smsMsg.getId();
                mThreadId = smsMsg.getThreadId();
                lastMessageId = firstMessageId;
                // Example: ids 7, 3, 9 in that order give firstMessageId 3 and lastMessageId 9.
                for (int i = 1; i < messageListCursor.getCount(); i++) {
                    long msgId = ((SmsRecord) messageListCursor.getMessage(i)).getId();
                    firstMessageId = Math.min(firstMessageId, msgId);
                    lastMessageId = Math.max(lastMessageId, msgId);
                }
            }
            // Refreshes even on an empty cursor, so rows from the old cursor disappear.
            notifyDataSetChanged();    
        }
    }

    public final void setMessageManager(MessageManager messageManager) {
        this.messageManager = messageManager;
    }

    public final int getHeaderOffset() {
        return headerOffset;
    }

    public final boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaves selectedIds as they are and does not call notifyDataSetChanged.
     */
    public final void disableSelection() {
        selectionMode = false;
    }

    public final void toggleSelectionMode() {
        selectionMode = !selectionMode;
        // Entering selection mode starts from an empty set, while leaving it keeps the ids.
        if (selectionMode == true) {
            clearSelected();
        }
        notifyDataSetChanged();
    }

    public final void startLoading() {
        // Each call starts a new thread at the lowest priority; mThread keeps only the latest one,
        // which is the one stopLoading interrupts.
        mThread = new Thread(this);
        mThread.setPriority(Thread.MIN_PRIORITY);
        mThread.start();
    }

    public final void stopLoading() {
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    public int getCount() {
        return messageListCursor != null ? messageListCursor.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are read through the cursor in getView and onItemClick, so null is returned here.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the id; message ids are read from the cursor instead.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view, or a recycled one without a holder tag, is inflated fresh; otherwise the
        // tagged holder's child views are reused.
        if (convertView == null || convertView.getTag() == null) {
            MessageViewHolder newHolder = new MessageViewHolder(this);
            LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.message_list_item, parent, false);
            newHolder.checkBox = (CheckBox) layout.findViewById(R.id.msg_checkBox);
            newHolder.timeText = (TextView) layout.findViewById(R.id.time_text);
            newHolder.indicatorLayout = (RelativeLayout) layout.findViewById(R.id.indicator_layout);
            newHolder.sendingIndicator = (ImageView) layout.findViewById(R.id.sending_indicator);
            newHolder.deliveredIndicator = (ImageView) layout.findViewById(R.id.delivered_indicator);
            newHolder.contentPanel = (LinearLayout) layout.findViewById(R.id.cotent_item_panel);
            newHolder.contentText = (TextView) layout.findViewById(R.id.text_view);
            layout.setTag(newHolder);
            convertView = layout;
        }
        MessageViewHolder holder = (MessageViewHolder) convertView.getTag();
        boolean isMySend = false;
        
        // moveTo fails when the cursor is null or the position is at or past the count fixed when
        // the cursor was wrapped; the view then keeps whatever it showed before.
        if (!messageListCursor.moveTo(position)) {
            log.log("load contact failed in position " + position);
            return convertView;
        }
        
        // Every field of this row is read into locals here, because the time check below moves the
        // cursor to the previous row.
        long id = messageListCursor.getId();
        long date = messageListCursor.getDate();
        int direction = messageListCursor.getDirection();
        // Direction 1 sets isMySend, which aligns the bubble and indicators to the right below.
        if (direction == 1)
            isMySend = true;
        int state = messageListCursor.getType();
        String body = messageListCursor.getBody();
        
        CheckBox checkBox = holder.checkBox;
        if(selectionMode) {
            checkBox.setVisibility(View.VISIBLE);
            // Width 0 as well as INVISIBLE, because INVISIBLE alone still reserves the checkbox's
            // space.
            RelativeLayout.LayoutParams cbLayoutParam = 
                    (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            cbLayoutParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            checkBox.setLayoutParams(cbLayoutParam);
            if (selectedIds.contains(id)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } else {
            // INVISIBLE keeps the view's space, so the width is also set to 0 to let the bubble
            // use it.
            checkBox.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams cbLayoutParam = 
                    (RelativeLayout.LayoutParams) checkBox.getLayoutParams();
            cbLayoutParam.width = 0;
            checkBox.setLayoutParams(cbLayoutParam);
        }
        
        TextView timeText = holder.timeText;
        // The first row always shows its time.
        if (position == 0) {
            timeText.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams timeTextParams = 
                    (RelativeLayout.LayoutParams) timeText.getLayoutParams();
            timeTextParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            timeText.setLayoutParams(timeTextParams);
        } else if (position > 0) {
            // The cursor stays on the previous row after this, and nothing below reads from it.
            messageListCursor.moveTo(position - 1);
            long thisTime = date;
            long lastTime = messageListCursor.getDate();
            // Hide the time label when the previous message is within a minute
            if (Math.abs(thisTime - lastTime) <= DateUtils.MINUTE_IN_MILLIS) {
                // Example: 10:00:00 and 10:00:45 differ by 45000 ms, which is within 60000, so the
                // label is hidden and its height set to 0 to free the space.
                timeText.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams timeTextParams = 
                        (RelativeLayout.LayoutParams) timeText.getLayoutParams();
                timeTextParams.height = 0;
                timeText.setLayoutParams(timeTextParams);
            } else {
                timeText.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams timeTextParams = 
                        (RelativeLayout.LayoutParams) timeText.getLayoutParams();
                timeTextParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                timeText.setLayoutParams(timeTextParams);
            }
        }

        TextView contentTextView = holder.contentText;
        contentTextView.setText(body);
        
        RelativeLayout indicatorLayout = holder.indicatorLayout;
        ImageView sendingIndicator = holder.sendingIndicator;
        ImageView deliveredIndicator = holder.deliveredIndicator;
        LinearLayout contentPanel = holder.contentPanel;
        if (isMySend) {
            RelativeLayout.LayoutParams params = 
                    (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // addRule with 0 removes the opposite rule, which a recycled view may still carry from
            // a row of the other direction, so both rules are never set at once.
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            // The side margin goes on the side away from the bubble's own edge, so a sent bubble
            // never stretches to the left edge.
            params.setMargins(mSideMargin, 0, 0, 0);
            contentPanel.setLayoutParams(params);
            params = 
                    (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
            indicatorLayout.setLayoutParams(params);
            contentTextView.setBackgroundDrawable(mResources.getDrawable(R.drawable.chatroom_listitem_bg_self_selector_iphone));
        } else {
            RelativeLayout.LayoutParams params = 
                    (RelativeLayout.LayoutParams) contentPanel.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // Mirror of the sent case: the margin sits on the right of a left-aligned bubble.
            params.setMargins(0, 0, mSideMargin, 0);
            contentPanel.setLayoutParams(params);
            params = 
                    (RelativeLayout.LayoutParams) indicatorLayout.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            indicatorLayout.setLayoutParams(params);
            contentTextView.setBackgroundDrawable(mResources.getDrawable(R.drawable.chatroom_listitem_bg_other_selector_iphone));
        }
        
        String formattedTime = CommonUtils.formatTime(date);
        // Types 1 and 2 hide every indicator and show the time; a null or empty result from
        // CommonUtils.formatTime clears the label.
        if (state == 1 || state == 2) {
            sendingIndicator.setVisibility(View.GONE);
            deliveredIndicator.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
            if (formattedTime != null && !formattedTime.equals("")) {
                timeText.setText(formattedTime);
            } else {
                timeText.setText("");
            }

        } else if (state == 4) {
            // Type 4 shows the animated sending indicator; calling stop before start restarts the
            // animation from its first frame on a reused view.
            indicatorLayout.setVisibility(View.VISIBLE);
            deliveredIndicator.setVisibility(View.GONE);
            sendingIndicator.setVisibility(View.VISIBLE);

            AnimationDrawable drawable = (AnimationDrawable) sendingIndicator.getDrawable();
            if (drawable != null) {
                drawable.stop();
                drawable.start();
            }
        } else if (state == 5) {
            // Type 5 shows the delivered indicator together with the time.
            indicatorLayout.setVisibility(View.VISIBLE);
            deliveredIndicator.setVisibility(View.VISIBLE);
            sendingIndicator.setVisibility(View.GONE);
            if (formattedTime != null && !formattedTime.equals("")) {
                timeText.setText(formattedTime);
            } else {
                timeText.setText("");
            }
        } else {
            // Any other type only shows the indicator layout, leaving both indicators as they are.
            indicatorLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    final void clearSelected() {
        this.selectedIds.clear();
    }

    /**
     * Gets the selected ids.
     */
    public final Set getSelectedIds() {
        // Returns the adapter's own set, not a copy, so changes by the caller show on the next
        // getView.
        return selectedIds;
    }

    // Not reported as empty until a cursor has been set
    @Override
    public boolean isEmpty() {
        return cursorUnset ? false : super.isEmpty();
    }
    
    @Override 
    public void onItemClick(AdapterView adapterView, View view, int listPosition,
            long rowId) { 
        // listPosition includes the headers. With one header, a
        // click at position 3 reads cursor row 2.
        int position = listPosition - getHeaderOffset();
        // Outside selection mode a click does nothing here.
        if(selectionMode) {
            CheckBox checkBox = (CheckBox)view.findViewById(R.id.msg_checkBox);
            if (checkBox != null) {
                // getMessage leaves the cursor on this row; getView moves it again before reading,
                // so that is harmless.
                SmsRecord msg = (SmsRecord) messageListCursor.getMessage(position);
                // The id and the checkbox are toggled together, which keeps the set and the shown
                // box in step until the next getView.
                if (selectedIds.contains(msg.getId())) {
                    selectedIds.remove(msg.getId());
                } else {
                    selectedIds.add(msg.getId());
                }
                checkBox.toggle();
            }
        }
    } 

    @Override
    public void run() {
        // Does nothing when the cursor is missing or empty. The message manager must be set
        // with setMessageManager before startLoading. Holds the lock setCursor takes, so a cursor
        // and its ids are never read while they are being replaced.
        synchronized (this) {
            if (messageListCursor != null && messageListCursor.getCount() > 0) { 
                messageManager.markAsRead(mThreadId, firstMessageId, lastMessageId);
            }
        }
    }
}
