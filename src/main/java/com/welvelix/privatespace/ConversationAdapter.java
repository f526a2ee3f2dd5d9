/*
 * Backs the conversation list of ConversationsListActivity: it holds the conversations, turns each
 * one into a row, and switches rows between a normal layout and a selection layout. Selection
 * state is split between the adapter's inSelectionMode flag and the activity's
 * selectedConversationId, where -1 means no row is selected. getView, toggleSelectionMode and the
 * check and delete click listeners all read or change these two values. After changing them, the
 * adapter or listener calls notifyDataSetChanged so every row is bound again. Avatars load only
 * after setAvatarLoader has run. Scroll state changes pause and resume that loader.
 */
package com.welvelix.privatespace;

import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.CommonUtils;
import com.welvelix.privatespace.contact.ContactPhotoManager;
import com.welvelix.privatespace.message.model.Conversation;
import com.welvelix.privatespace.message.model.Recipient;

import fbk.tel.antispy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Conversation adapter.
 */
public final class ConversationAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
    /**
     * Owning activity; its selectedConversationId and messageManager are read and written by this
     * adapter and by the click listeners.
     */
    final ConversationsListActivity activity;

    /** The private space contact avatar is enabled. */
    private boolean contactAvatarEnabled;

    /**
     * Shown for every conversation whose type is not 0, when avatars are enabled.
     */
    private Drawable defaultGroupHead;
    /**
     * Shown for a type 0 conversation whose first recipient is missing or has no linked contact.
     */
    private Drawable defaultHead;

    /** Contact photo loader. */
    private ContactPhotoManager avatarLoader;
    /** Still loading: isEmpty() reports false. */
    private boolean loading;
    /** The conversation list. */
    List conversations;
    /** Conversation delete state. */
    boolean inSelectionMode;

    /**
     * The constructor.<br/>
     * @param activity Activity
     */
    public ConversationAdapter(ConversationsListActivity activity) {
        contactAvatarEnabled = false;
        avatarLoader = null;
        // Starts true, so isEmpty reports false until setLoading(false) is called.
        loading = true;
        conversations = new ArrayList();
        inSelectionMode = false;
        this.activity = activity;

        // Both default drawables are loaded once here, and every row shares the same two
        // instances.
        defaultGroupHead = activity.getResources().getDrawable(R.drawable.default_group_head);
        defaultHead = activity.getResources().getDrawable(R.drawable.default_head);
    }

    /**
     * Gets a specified item.<br/>
     * @param position Position
     * @return Conversation
     */
    public final Conversation getConversation(int position) {
        // getCount returns 0 for a null list, so a null list or an out-of-range position returns
        // null instead of throwing; with 3 items, position 3 returns null.
        if (position >= 0 && getCount() > position) {
            return (Conversation) conversations.get(position);
        } else {
            return null;
        }
    }

    /**
     * Toggles select state.<br/>
     */
    public final void toggleSelectionMode() {
        // Selection mode can be entered only when there is at least one conversation, but it can
        // always be left; with an empty list, a call while off does nothing.
        if (!inSelectionMode) {
            if (conversations != null && conversations.size() > 0) {
                inSelectionMode = !inSelectionMode;
            }
        } else {
            inSelectionMode = !inSelectionMode;
        }

        if (inSelectionMode) {
            // Entering selection mode clears any earlier selection, so no row starts with its
            // delete button showing.
            activity.selectedConversationId = -1L;
        }

        // Rebinds every row so the check buttons appear or collapse.
        notifyDataSetChanged();
    }

    /**
     * Removes a conversation.<br/>
     * @param conversationId Conversation id
     */
    public final void removeConversationById(long conversationId) {
        // Scans the list in order and acts only on the first conversation with the given id.
        for (Iterator iter = conversations.iterator(); iter.hasNext();) {
            Conversation conversation = (Conversation) iter.next();
            if (conversation.getId().longValue() == conversationId) {
                // The row leaves the list only if the message manager reports the deletion
                // succeeded. The immediate return afterwards means the iterator is never advanced
                // past the removal.
                if (activity.messageManager.deleteConversation(conversation)) {
                    conversations.remove(conversation);
                }
                return;
            }
        }
    }

    /**
     * Sets contact avatar loader.<br/>
     * @param photoLoader the contact photo loader
     */
    public final void setAvatarLoader(ContactPhotoManager photoLoader) {
        // Nothing shown here sets the flag back to false, so once a loader is set, avatars stay
        // enabled.
        contactAvatarEnabled = true;
        avatarLoader = photoLoader;
    }

    /**
     * Sets the conversation.<br/>
     * @param conversations The conversations
     */
    public final void setConversations(List conversations) {
        // The list is stored by reference and may be null; getCount then reports 0.
        this.conversations = conversations;
    }

    /**
     * Sets whether the list is still loading.<br/>
     * @param loading <code>true</code> - still loading, never reported empty
     */
    public final void setLoading(boolean loading) {
        // Only affects isEmpty.
        this.loading = loading;
    }

    @Override
    public final int getCount() {
        // A null list counts as empty.
        return conversations == null ? 0 : conversations.size();
    }

    @Override
    public final Object getItem(int position) {
        // Indexes the list directly with no bounds check; getConversation is the checked variant.
        return conversations.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it shifts when rows are removed; selection uses the
        // conversation id instead.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a ConversationViewHolder tag is inflated again rather than reused.
        if (convertView == null || convertView.getTag() == null) {
            // The row is inflated with the parent only for layout params and not attached, as an
            // adapter view must be.
            convertView = LayoutInflater.from(activity).inflate(R.layout.conversation_list_item, parent, false);
            ConversationViewHolder viewHolder = new ConversationViewHolder(this);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btn_delete_thread);
            viewHolder.checkButton = (Button) convertView.findViewById(R.id.btn_delete_check);
            viewHolder.dateView = (TextView) convertView.findViewById(R.id.date);
            viewHolder.fromView = (TextView) convertView.findViewById(R.id.from);
            viewHolder.headImageView = (ImageView) convertView.findViewById(R.id.head_img);
            viewHolder.msgCountView = (TextView) convertView.findViewById(R.id.msgs_count);
            viewHolder.unreadTipView = (ImageView) convertView.findViewById(R.id.noreadtip);
            viewHolder.subjectView = (TextView) convertView.findViewById(R.id.subject);
            // The holder caches the view lookups so recycled rows skip findViewById.
            convertView.setTag(viewHolder);
        }

        ConversationViewHolder holder = (ConversationViewHolder) convertView.getTag();
        Conversation conversation = (Conversation) conversations.get(position);
        // This id is what the check listener stores in selectedConversationId and what the
        // selection comparison below uses.
        long conversationId = conversation.getId().longValue();

        /** Select */
        holder.checkButton.setOnClickListener(new ConversationCheckListener(this, conversationId));
        /** Delete */
        holder.deleteButton.setOnClickListener(new ConversationDeleteListener(this, conversation));

        TextView dateView = holder.dateView;
        Button deleteButton = holder.deleteButton;
        Button checkButton = holder.checkButton;

        if (inSelectionMode) {
            checkButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams checkLayoutParam = (RelativeLayout.LayoutParams) checkButton.getLayoutParams();
            // 25 dp becomes 50 px at density 2.0. The int cast truncates the result.
            float checkSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25F, activity.getResources().getDisplayMetrics());
            // Setting the size on every bind restores the check button from the zero width it gets
            // in normal mode.
            checkLayoutParam.width = (int) checkSizePx;
            checkLayoutParam.height = (int) checkSizePx;
            checkButton.setLayoutParams(checkLayoutParam);

            // On the selected row, the date collapses to zero width and the delete button takes
            // its space.
            if (activity.selectedConversationId == conversationId) {
                dateView.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams dateLayoutParam = (RelativeLayout.LayoutParams) dateView.getLayoutParams();
                dateLayoutParam.width = 0;
                dateView.setLayoutParams(dateLayoutParam);

                deleteButton.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams delLayoutParam = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
                delLayoutParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                deleteButton.setLayoutParams(delLayoutParam);

                // The pressed state marks the selected row's check button.
                checkButton.setPressed(true);
            } else {
                dateView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams dateLayoutParam = (RelativeLayout.LayoutParams) dateView.getLayoutParams();
                dateLayoutParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                dateView.setLayoutParams(dateLayoutParam);

                // On unselected rows, the date is restored and the delete button collapses to zero
                // width.
                checkButton.setPressed(false);

                deleteButton.setVisibility(View.INVISIBLE);
                RelativeLayout.LayoutParams delLayoutParam = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
                delLayoutParam.width = 0;
                deleteButton.setLayoutParams(delLayoutParam);
            }
        } else {
            // In normal mode, both buttons are hidden and collapsed so the date keeps its full
            // space.
            dateView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams dateLayoutParam = (RelativeLayout.LayoutParams) dateView.getLayoutParams();
            dateLayoutParam.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            dateView.setLayoutParams(dateLayoutParam);

            deleteButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams delLayoutParam = (RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
            delLayoutParam.width = 0;
            deleteButton.setLayoutParams(delLayoutParam);

            checkButton.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams checkLayoutParam = (RelativeLayout.LayoutParams) checkButton.getLayoutParams();
            checkLayoutParam.width = 0;
            checkButton.setLayoutParams(checkLayoutParam);
        }

        ImageView headImageView = holder.headImageView;
        if (contactAvatarEnabled) {
            // Type 0 uses the first recipient's contact photo; any other type gets the group head.
            if (conversation.getType() == 0) {
                Recipient recipient = null;
                Iterator iter = conversation.getRecipients().iterator();
                if (iter.hasNext()) {
                    recipient = (Recipient) iter.next();
                }

                // No recipient, or a contact id of -1 (no linked contact), shows the default head.
                if (recipient != null && recipient.getContactId() != -1L) {
                    avatarLoader.loadPhoto(headImageView, recipient.getContactId());
                } else {
                    headImageView.setImageDrawable(defaultHead);
                }
            } else {
                headImageView.setImageDrawable(defaultGroupHead);
            }
        } else {
            // With avatars disabled, the image takes no space at all.
            headImageView.setVisibility(View.GONE);
        }

        TextView fromView = holder.fromView;
        fromView.setText(conversation.getFromName());

        int msgCount = conversation.getMessageCount();
        TextView msgCountView = holder.msgCountView;
        // A count of 5 shows as "(5)".
        msgCountView.setText((new StringBuilder("(")).append(msgCount).append(")").toString());

        ImageView unreadTipView = holder.unreadTipView;
        // Unread conversations get a bold name and count and show the unread marker; read ones
        // reset both, since a recycled row may carry the other state.
        if (conversation.isRead()) {
            fromView.getPaint().setFakeBoldText(false);
            msgCountView.getPaint().setFakeBoldText(false);
            unreadTipView.setVisibility(View.INVISIBLE);
        } else {
            fromView.getPaint().setFakeBoldText(true);
            msgCountView.getPaint().setFakeBoldText(true);
            unreadTipView.setVisibility(View.VISIBLE);
        }

        TextView subjectView = holder.subjectView;
        subjectView.setText(conversation.getSubject());

        long time = conversation.getDate().getTime();
        // A date from today shows only the time; any other day shows the date.
        dateView.setText(DateUtils.isToday(time) ? CommonUtils.formatTime(time) : CommonUtils.formatDate(time));
        return convertView;
    }

    @Override
    public final boolean isEmpty() {
        // While loading is true this never reports empty, so the list never switches to its
        // empty view.
        return loading ? false : super.isEmpty();
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // nothing to do
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // contactAvatarEnabled is true only after setAvatarLoader, so avatarLoader is non-null
        // here.
        if (contactAvatarEnabled) {
            // Photo loading pauses during a fling and resumes on idle or touch scrolling.
            if (scrollState == SCROLL_STATE_FLING) {
                avatarLoader.pause();
            } else {
                avatarLoader.resume();
            }
        }
    }

}
