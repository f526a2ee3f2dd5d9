/*
 * Adapts a ContactCursorSource to a contact list. getView moves the source to each position,
 * copies name, label and number into the row's reused buffers, and decorates the row with a photo,
 * check state, section header and divider. changeCursor swaps in a new source and rebuilds a
 * ContactSectionIndexer from its titles and counts; every section query goes through that indexer
 * and yields -1 when none exists. The same indexer drives the pinned header through
 * configurePinnedHeader and getSectionOffset. The scroll callbacks move the pinned header and
 * pause photo loading during flings. The photo loader and check filter are optional and are set
 * before binding.
 */
package com.welvelix.privatespace.contact;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.welvelix.common.Logger;
import com.welvelix.privatespace.contact.model.ConciseContact;
import com.welvelix.privatespace.contact.view.ContactListItemView;
import com.welvelix.privatespace.contact.view.PinnedHeaderListView;
import com.welvelix.privatespace.contact.view.SectionCallback;

import fbk.tel.antispy.R;

public class ContactListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, SectionIndexer, SectionCallback {

    /**
     * Starts in the loading state, so isEmpty reports false until the first changeCursor. The
     * platform's unknown-name text is fetched once here for rows whose name is blank.
     */
    public ContactListAdapter(Context context1) {
        isLoading = true;
        hasPhotoLoader = false;
        photoLoader = null;
        showSectionHeaders = false;
        hasCheckFilter = false;
        context = context1;
        unknownName = context1.getText(android.R.string.unknownName);
    }

    /**
     * Delegates to the source; calling this before changeCursor sets a source fails with a
     * NullPointerException.
     */
    public final ConciseContact getContact(int i)
    {
        return cursorSource.getConciseContact(context, i);
    }

    /**
     * getView reads this flag on each bind to decide whether rows get section headers and
     * per-section divider rules.
     */
    public final void enableSectionHeaders()
    {
        showSectionHeaders = true;
    }

	/**
	 * Binds the pinned header view; its tag caches the original colors and background. Alpha 255
	 * restores them, while lower values fade only the text. Example: alpha = 128 on 0xFF336699 gives
	 * 0x80336699.
	 */
	@Override
	public final void configurePinnedHeader(View header, int position, int alpha) {
		 // The header view is reused, so finding the text view and caching the original colors and
		 // background happen only on the first call, while the tag is still empty.
		 SectionHeaderHolder sectionheaderholder = (SectionHeaderHolder)header.getTag();
	        if(sectionheaderholder == null)
	        {
	            sectionheaderholder = new SectionHeaderHolder();
	            sectionheaderholder.headerText = (TextView)header.findViewById(R.id.header_text);
	            sectionheaderholder.headerTextColors = sectionheaderholder.headerText.getTextColors();
	            sectionheaderholder.headerBackground = header.getBackground();
	            header.setTag(sectionheaderholder);
	        }
	        // Precondition: an index must exist and the position must lie inside it, since a
	        // section of -1 would index the titles array out of bounds.
	        int section = getSectionForPosition(position);
	        String s = (String)sectionIndexer.getSections()[section];
	        sectionheaderholder.headerText.setText(s);
	        if(alpha == 255)
	        {
	            // At full opacity both cached originals are put back, which undoes any earlier
	            // fade of the text color.
	            header.setBackgroundDrawable(sectionheaderholder.headerBackground);
	            sectionheaderholder.headerText.setTextColor(sectionheaderholder.headerTextColors);
	        } else
	        {
	            // Fade the header text with the given alpha
	            int color = sectionheaderholder.headerTextColors.getDefaultColor();
	            sectionheaderholder.headerText.setTextColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
	        }
	}

    /**
     * Leaves the loading state even for a null source. Without both titles and counts there is
     * no index, and section lookups return -1.
     */
    public final void changeCursor(ContactCursorSource contactcursorsource)
    {
        // Cleared first so that isEmpty can report a real empty state from now on.
        isLoading = false;
        cursorSource = contactcursorsource;
        if(cursorSource != null)
        {
            String as[] = cursorSource.getSectionTitles();
            int ai[] = cursorSource.getSectionCounts();
            // The indexer is built only when both arrays exist. Its constructor also trims the
            // titles and replaces null entries in place.
            if(as != null && ai != null)
                sectionIndexer = new ContactSectionIndexer(cursorSource.getSectionTitles(), cursorSource.getSectionCounts());
            else
                sectionIndexer = null;
        } else
        {
            sectionIndexer = null;
        }
        // Makes the list query getCount again and rebind its visible rows from the new source.
        notifyDataSetChanged();
    }

    /**
     * getView consults the filter only when it is non-null, so passing null leaves the rows' check
     * state untouched.
     */
    public final void setCheckFilter(ContactCheckFilter contactcheckfilter)
    {
        hasCheckFilter = true;
        checkFilter = contactcheckfilter;
    }

    /**
     * After this call each bound row requests its photo and flings pause loading. The manager must
     * be non-null, because only the flag gates those calls.
     */
    public final void setPhotoLoader(ContactPhotoManager contactphotomanager)
    {
        hasPhotoLoader = true;
        photoLoader = contactphotomanager;
    }

    @Override
    public boolean areAllItemsEnabled()
    {
        return true;
    }

    /**
     * Returns 0 with no index, 2 when the position is the last row of its section, and 1
     * otherwise. Example: with sections starting at 0 and 3, position 2 is in section 0 and the
     * next start is 3; 2 == 3-1, so the result is 2. For the final section the next start is -1,
     * so its last row gives 1.
     */
    @Override
    public final int getSectionOffset(int i)
    {
        byte byte0;
        if(sectionIndexer == null)
        {
            byte0 = 0;
        }
        else
        {
            int j = getSectionForPosition(i);
            int k = getPositionForSection(j + 1);
            if(k == -1 || i != k - 1)
                byte0 = 1;
            else
                byte0 = 2;
        }
        return byte0;
    }

    public final boolean isSectionHeaderShown()
    {
        return showSectionHeaders;
    }

    /**
     * Makes isEmpty report false until the next changeCursor, for example while a new query runs.
     */
    public final void markLoading()
    {
        isLoading = true;
    }

    /**
     * Hands null to the source's swapCursor. The adapter keeps its reference to the source and its
     * section index.
     */
    public final void releaseCursor()
    {
        if(cursorSource != null)
            cursorSource.swapCursor(null);
    }

    @Override
    public int getCount()
    {
        int i;
        if(cursorSource != null)
            i = cursorSource.getCount();
        else
            i = 0;
        return i;
    }

    /**
     * Rows carry no item object here; getContact builds a ConciseContact on demand from the
     * source.
     */
    @Override
    public Object getItem(int i)
    {
        return null;
    }

    /**
     * Row ids are just positions, so they do not stay tied to a contact across a cursor change.
     */
    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public int getItemViewType(int i)
    {
        return super.getItemViewType(i);
    }

    /**
     * Both position and section lookups return -1 without an index; with an index, out-of-range
     * input also yields -1.
     */
    @Override
    public int getPositionForSection(int i)
    {
        int j;
        if(sectionIndexer == null)
            j = -1;
        else
            j = sectionIndexer.getPositionForSection(i);
        return j;
    }

    @Override
    public int getSectionForPosition(int i)
    {
        int j;
        if(sectionIndexer == null)
            j = -1;
        else
            j = sectionIndexer.getSectionForPosition(i);
        return j;
    }

    /**
     * Callers always get a non-empty array; with no index it holds one blank title.
     */
    @Override
    public Object[] getSections()
    {
        Object aobj[]; 
        if(sectionIndexer == null)
        {
            String as1[] = new String[1];
            as1[0] = " ";
            aobj = as1;
        } else
        {
            aobj = sectionIndexer.getSections();
        }

        return aobj;
    }

    /**
     * Views without a ContactItemBuffers tag are replaced with a new item view, so the casts below
     * hold for every view this adapter created.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent)  {
        View convertView;
        if (view != null && view.getTag() != null) {
            convertView = view;
        } else {
            convertView = new ContactListItemView(context, null);
            convertView.setTag(new ContactItemBuffers());
        }
        ContactItemBuffers buffers = (ContactItemBuffers)convertView.getTag();
        // A source must be set by now. If the move fails, only a log line is written and the row
        // keeps whatever text it showed before.
        if(!cursorSource.moveToPosition(position))
            TAG_LOGGER.log((new StringBuilder()).append("load contact failed in position ").append(position).toString());
        else
        {
            cursorSource.copyDisplayNameToBuffer(buffers.nameBuffer);
            TextView textview = ((ContactListItemView)convertView).getNameView();
            // sizeCopied is the length written by the last copy; zero means a blank name, which is
            // shown as the platform's unknown-name text.
            int j = buffers.nameBuffer.sizeCopied;
            if(j > 0)
                textview.setText(buffers.nameBuffer.data, 0, j);
            else
                textview.setText(unknownName);
            // Label and number follow the same buffer-length rule, and an empty value clears the
            // row's field with null.
            cursorSource.copyLabelToBuffer(context, buffers.labelBuffer);
            int k = buffers.labelBuffer.sizeCopied;
            if(k > 0)
                ((ContactListItemView)convertView).setLabel(buffers.labelBuffer.data, k);
            else
                ((ContactListItemView)convertView).setLabel(null);
            cursorSource.copyNumberToBuffer(buffers.dataBuffer);
            int l = buffers.dataBuffer.sizeCopied;
            if(l > 0)
                ((ContactListItemView)convertView).setData(buffers.dataBuffer.data, l);
            else
                ((ContactListItemView)convertView).setData(null);
            buffers.contactId = cursorSource.getContactId();
            // The loader either binds a cached bitmap now, or shows the default head and queues
            // the view until its photo arrives.
            if(hasPhotoLoader)
            {
                ImageView imageview = ((ContactListItemView)convertView).getPhotoView();
                photoLoader.loadPhoto(imageview, buffers.contactId);
            }
            if(hasCheckFilter && checkFilter != null)
                ((ContactListItemView)convertView).setChecked(checkFilter.isChecked(position));
        }
        ContactListItemView contactlistitemview = (ContactListItemView)convertView;
        if(!showSectionHeaders)
        {
            contactlistitemview.setSectionHeader(null);
        } else
        {
            // Net effect: only a section's first row gets a header, and the divider ends up hidden
            // only on the last row of each section except the final one. Example: with sections
            // starting at 0 and 3 and 5 rows, row 0 shows the first title and row 2 (3-1) hides
            // its divider. Row 4 sees a next start of -1, so j1 is -2 and its divider stays
            // visible.
            int i1 = getSectionForPosition(position);
            if(getPositionForSection(i1) == position)
            {
                String s = (String)sectionIndexer.getSections()[i1];
                contactlistitemview.setSectionHeader(s);
            } else
            {
                contactlistitemview.setDividerVisible(false);
                contactlistitemview.setSectionHeader(null);
            }
            int j1 = getPositionForSection(i1 + 1) - 1;
            if(j1 == position)
            {
                contactlistitemview.setDividerVisible(false);
                return convertView;
            }
        }
        contactlistitemview.setDividerVisible(true);
        return convertView;
    }

    /**
     * While loading, this reports false, so an attached empty view stays hidden until changeCursor
     * runs.
     */
    @Override
    public boolean isEmpty()
    {
        boolean flag;
        if(isLoading)
            flag = false;
        else
            flag = super.isEmpty();
        return flag;
    }

    @Override
    public boolean isEnabled(int i)
    {
        return true;
    }

    /**
     * Forwards the first visible position so a pinned-header list can redraw its header; other
     * list types are ignored.
     */
    @Override
    public void onScroll(AbsListView abslistview, int i, int j, int k)
    {
        if(abslistview instanceof PinnedHeaderListView)
            ((PinnedHeaderListView)abslistview).updatePinnedHeader(i);
    }

    /**
     * Any state other than SCROLL_STATE_FLING resumes loading and reschedules the waiting views.
     */
    @Override
    public void onScrollStateChanged(AbsListView abslistview, int i)
    {
        // Pause photo loading while flinging
        if(hasPhotoLoader)
            if(i == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                photoLoader.pause();
            else
                photoLoader.resume();
    }

    private static final Logger TAG_LOGGER = new Logger(ContactListAdapter.class.getSimpleName());
	/**
	 * Null until changeCursor; getView and getContact dereference it without a check.
	 */
	private ContactCursorSource cursorSource;
    /**
     * Rebuilt on every changeCursor; null means there is no section data.
     */
    private SectionIndexer sectionIndexer;
    private Context context;
    private CharSequence unknownName;
    /**
     * True from construction and after markLoading, until changeCursor runs.
     */
    private boolean isLoading;
    private boolean hasPhotoLoader;
    private ContactPhotoManager photoLoader;
    private boolean showSectionHeaders;
    private ContactCheckFilter checkFilter;
    private boolean hasCheckFilter;
}
