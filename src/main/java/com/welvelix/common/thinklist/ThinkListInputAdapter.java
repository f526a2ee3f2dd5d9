/*
 * Adapter for editable text rows, where each input row except the last carries a remove button.
 * Every insert and remove recomputes which buttons show and makes this adapter the rows' remove
 * listener. A tap on a remove button arrives in onItemRemoved, which drops the row and redraws the
 * list.
 */
package com.welvelix.common.thinklist;

import android.view.View;

import java.util.List;

public final class ThinkListInputAdapter extends ThinkListAdapter
        implements ItemRemoveListener
{

    public ThinkListInputAdapter()
    {
        updateRemoveButtons();
    }

    public ThinkListInputAdapter(List items)
    {
        super(items);
        updateRemoveButtons();
    }

    private void updateRemoveButtons()
    {
        // With 3 input rows, rows 0 and 1 show the button and row 2 hides it; rows of other types
        // are skipped but still count toward the position.
        int count = items.size();
        for(int position = 0; position < count; position++)
        {
            ThinkListItem item = (ThinkListItem)items.get(position);
            if(item instanceof ThinkListItemInput)
            {
                ThinkListItemInput input = (ThinkListItemInput)item;
                // The last item hides its remove button, and all others show it.
                if(position >= count - 1)
                    input.setRemoveButtonVisibility(View.GONE);
                else
                    input.setRemoveButtonVisibility(View.VISIBLE);
                input.setListener(this);
            }
        }

    }

    public final void removeItem(int position)
    {
        // Only the items and buttons change here; the list redraws only when notifyDataChanged is
        // called, as onItemRemoved does.
        super.removeItem(position);
        updateRemoveButtons();
    }

    public final void insertItem(int position, ThinkListItem item)
    {
        super.insertItem(position, item);
        updateRemoveButtons();
    }

    public final void addItem(ThinkListItem item)
    {
        insertItem(items.size(), item);
    }

    public final void onItemRemoved(int position)
    {
        removeItem(position);
        notifyDataChanged();
    }
}
