/*
 * Base row view for ThinkList: a vertical LinearLayout that inflates the subclass's layout into
 * itself on construction and fills in its content later. initContent runs on the first
 * dispatchDraw, so subclass fields set after the super constructor are in place by then. ThinkList
 * assigns the row's index through setPosition, and the adapter switches a bottom divider on or
 * off.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.welvelix.common.Logger;

import fbk.tel.antispy.R;

public abstract class ThinkListItem extends LinearLayout
{

    private static final Logger logger = new Logger(ThinkListItem.class.getSimpleName());
    /**
     * Set once initContent has run and never reset, so each row builds its content at most once.
     */
    private boolean bound;
    private View divider;
    private int position;

    public ThinkListItem(Context context)
    {
        super(context);
        bound = false;
        setOrientation(VERTICAL);
        // getLayoutId is called from this constructor, before subclass fields are initialised, so
        // it must not depend on them.
        inflate(context, getLayoutId(), this);
    }

    public ThinkListItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        bound = false;
        setOrientation(VERTICAL);
        inflate(context, getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    final void setPosition(int position)
    {
        this.position = position;
    }

    protected abstract void initContent();

    final int getPosition()
    {
        return position;
    }

    public void dispatchDraw(Canvas canvas)
    {
        if(!bound)
        {
            initContent();
            bound = true;
        }
        super.dispatchDraw(canvas);
    }

    public void setDividerVisible(boolean visible)
    {
        if(visible)
        {
            // Created on first need and appended after the inflated content, so it sits at the
            // bottom of the row.
            if(divider == null)
            {
                divider = new View(getContext());
                divider.setBackgroundColor(getContext().getResources().getColor(R.color.thinklist_divider));
                // Full width and one pixel tall.
                RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setLayoutParams(layoutparams);
                addView(divider);
            }
            divider.setVisibility(View.VISIBLE);
        } else
        if(divider != null)
            divider.setVisibility(View.GONE);
        // Showing or hiding the divider changes the row's height, so layout is requested as well
        // as a redraw.
        requestLayout();
        invalidate();
    }
}
