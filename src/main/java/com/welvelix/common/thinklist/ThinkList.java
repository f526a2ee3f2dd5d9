/*
 * ThinkList is a vertical LinearLayout that shows every item of a ThinkListAdapter at once, with
 * no view recycling. setAdapter links the adapter back to this list, so the adapter's
 * notifyDataChanged can call refresh. refresh rebuilds all child views from the adapter.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ThinkList extends LinearLayout
{

    private ThinkListAdapter adapter;

    public ThinkList(Context context)
    {
        super(context);
        setOrientation(VERTICAL);
    }

    public ThinkList(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private void rebuildItems()
    {
        // Every child is removed and re-added in adapter order, and each item is told its index,
        // which its remove and toggle callbacks later report.
        removeAllViewsInLayout();
        int count = adapter.getCount();
        for(int position = 0; position < count; position++)
        {
            ThinkListItem item = adapter.prepareItem(position);
            item.setPosition(position);
            addView(item, position);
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

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Height is measured unconstrained so all items are laid out in full
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    public void setAdapter(ThinkListAdapter adapter)
    {
        // The adapter must be non-null: it is used here and read by every rebuild.
        this.adapter = adapter;
        adapter.setList(this);
        rebuildItems();
    }
}
