/*
 * Ordered item store for a ThinkList. Edits change only the item list, and the view updates when
 * notifyDataChanged is called. That call goes through the ThinkList set by setAdapter and does
 * nothing if no list is attached. prepareItem sets each item's divider just before ThinkList adds
 * it.
 */
package com.welvelix.common.thinklist;

import java.util.LinkedList;
import java.util.List;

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

    /**
     * The given list is stored without copying, so later edits here change the caller's list.
     */
    public ThinkListAdapter(List items)
    {
        this.list = null;
        dividersVisible = true;
        this.items = items;
    }

    public final void disableDividers()
    {
        dividersVisible = false;
    }

    public void removeItem(int position)
    {
        items.remove(position);
    }

    public void insertItem(int position, ThinkListItem item)
    {
        items.add(position, item);
    }

    final void setList(ThinkList list)
    {
        this.list = list;
    }

    public void addItem(ThinkListItem item)
    {
        insertItem(items.size(), item);
    }

    public final int getCount()
    {
        return items.size();
    }

    public final ThinkListItem getItem(int position)
    {
        // Returns null for an index past the end; a negative index is not checked and goes
        // straight to the list.
        if(position >= items.size())
            return null;
        else
            return (ThinkListItem)items.get(position);
    }

    public final void notifyDataChanged()
    {
        if(list != null)
            list.refresh();
    }

    public final ThinkListItem prepareItem(int position)
    {
        ThinkListItem item = (ThinkListItem)items.get(position);
        // The last item never shows a divider; with 3 items, positions 0 and 1 show one and
        // position 2 does not. After disableDividers no item shows one.
        if(position >= items.size() - 1 || !dividersVisible)
            item.setDividerVisible(false);
        else
            item.setDividerVisible(true);
        return item;
    }
}
