package com.welvelix.common.thinklist;

import java.util.LinkedList;
import java.util.List;

/**
 * Ordered holder of rows for a ThinkList. The list reads it again on each rebuild.
 */
public class ThinkListAdapter
{

    protected List items;
    private ThinkList list;
    private boolean dividersVisible;

    public ThinkListAdapter()
    {
        list = null;
        dividersVisible = true;
        items = new LinkedList();
    }

    public ThinkListAdapter(List list)
    {
        this.list = null;
        dividersVisible = true;
        // The given list is used as is, so later changes to it show up on the next refresh.
        items = list;
    }

    public final void disableDividers()
    {
        dividersVisible = false;
    }

    /**
     * Edits do not redraw the list. Call notifyDataChanged afterwards.
     */
    public void removeItem(int i)
    {
        items.remove(i);
    }

    public void insertItem(int i, ThinkListItem thinklistitem)
    {
        items.add(i, thinklistitem);
    }

    final void setList(ThinkList thinklist1)
    {
        list = thinklist1;
    }

    public void addItem(ThinkListItem thinklistitem)
    {
        insertItem(items.size(), thinklistitem);
    }

    public final int getCount()
    {
        return items.size();
    }

    public final ThinkListItem getItem(int i)
    {
        // An index at or past the count returns null. A negative index reaches List.get and
        // throws.
        if(i >= items.size())
            return null;
        else
            return (ThinkListItem)items.get(i);
    }

    public final void notifyDataChanged()
    {
        // Has no effect until a ThinkList has taken this adapter.
        if(list != null)
            list.refresh();
    }

    public final ThinkListItem prepareItem(int i)
    {
        ThinkListItem thinklistitem = (ThinkListItem)items.get(i);
        // Recomputed on each rebuild because positions shift. The last row never gets a divider,
        // and the others get one unless dividers are disabled.
        if(i >= items.size() - 1 || !dividersVisible)
            thinklistitem.setDividerVisible(false);
        else
            thinklistitem.setDividerVisible(true);
        return thinklistitem;
    }
}
