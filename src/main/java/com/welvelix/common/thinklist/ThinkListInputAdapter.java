package com.welvelix.common.thinklist;

import android.view.View;

import java.util.List;

/**
 * Adapter for input rows. Every row except the last item shows a remove button, and each reports
 * removals back here.
 */
public final class ThinkListInputAdapter extends ThinkListAdapter
        implements ItemRemoveListener
{

    public ThinkListInputAdapter()
    {
        // With the empty default list this has no effect.
        updateRemoveButtons();
    }

    public ThinkListInputAdapter(List list)
    {
        super(list);
        updateRemoveButtons();
    }

    private void updateRemoveButtons()
    {
        int i = items.size();
        for(int j = 0; j < i; j++)
        {
            ThinkListItem thinklistitem = (ThinkListItem)items.get(j);
            if(thinklistitem instanceof ThinkListItemInput)
            {
                ThinkListItemInput thinklistiteminput = (ThinkListItemInput)thinklistitem;
                // The last item hides its remove button, and all others show it.
                if(j >= i - 1)
                    thinklistiteminput.setRemoveButtonVisibility(View.GONE);
                else
                    thinklistiteminput.setRemoveButtonVisibility(View.VISIBLE);
                // Re-registered on every update so that newly inserted rows report removals as
                // well.
                thinklistiteminput.setListener(this);
            }
        }

    }

    public final void removeItem(int i)
    {
        super.removeItem(i);
        updateRemoveButtons();
    }

    public final void insertItem(int i, ThinkListItem thinklistitem)
    {
        super.insertItem(i, thinklistitem);
        updateRemoveButtons();
    }

    public final void addItem(ThinkListItem thinklistitem)
    {
        insertItem(items.size(), thinklistitem);
    }

    /**
     * A removal from a row's button also rebuilds the attached list, so every position is
     * reassigned.
     */
    public final void onItemRemoved(int i)
    {
        removeItem(i);
        notifyDataChanged();
    }
}
