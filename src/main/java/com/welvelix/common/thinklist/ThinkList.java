package com.welvelix.common.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical list that adds every adapter item as a direct child view, so all rows exist at once.
 */
public class ThinkList extends LinearLayout
{

    private ThinkListAdapter adapter;

    public ThinkList(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    public ThinkList(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        setOrientation(VERTICAL);
    }

    private void rebuildItems()
    {
        // Rows are removed and re-added in adapter order, and each one is told its new index.
        removeAllViewsInLayout();
        int i = adapter.getCount();
        for(int j = 0; j < i; j++)
        {
            ThinkListItem thinklistitem = adapter.prepareItem(j);
            thinklistitem.setPosition(j);
            addView(thinklistitem, j);
        }

    }

    public final ThinkListAdapter getAdapter()
    {
        return adapter;
    }

    final void refresh()
    {
        rebuildItems();
    }

    protected void onMeasure(int i, int j)
    {
        // Height is measured unconstrained so all items are laid out in full
        super.onMeasure(i, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * The adapter must not be null. It is linked back to this list so that notifyDataChanged
     * rebuilds it.
     */
    public void setAdapter(ThinkListAdapter thinklistadapter)
    {
        adapter = thinklistadapter;
        adapter.setList(this);
        rebuildItems();
    }
}
