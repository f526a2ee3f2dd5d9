/*
 * Tappable row that reports clicks with its view id to an ItemClickListener. The id comes from the
 * constructor, and the row's own click listener is attached in initContent, so subclasses
 * overriding initContent must call super to stay clickable.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;

public abstract class ThinkListItemView extends ThinkListItem implements View.OnClickListener
{
    protected ItemClickListener itemClickListener = null;

    public ThinkListItemView(Context context, int id)
    {
        super(context);
        setId(id);
    }

    protected void initContent()
    {
        setOnClickListener(this);
    }

    public void onClick(View view)
    {
        // Only clicks on the row itself count, not clicks on its children.
        if(view == this && itemClickListener != null)
        {
            itemClickListener.onItemClick(view, getId());
        }
    }

    public void setThinkItemClickListener(ItemClickListener listener)
    {
        itemClickListener = listener;
    }
}
