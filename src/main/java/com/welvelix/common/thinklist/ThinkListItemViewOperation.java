/*
 * Tappable row with a title, the list_item_select background and an optional icon, all applied on
 * first draw.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fbk.tel.antispy.R;

public class ThinkListItemViewOperation extends ThinkListItemView
{

    private boolean showIcon;
    private String title;

    public ThinkListItemViewOperation(Context context, int id, String title)
    {
        // The icon is shown by default.
        this(context, id, title, true);
    }

    public ThinkListItemViewOperation(Context context, int id, String title, boolean showIcon)
    {
        super(context, id);
        this.title = title;
        this.showIcon = showIcon;
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_view_text_operation;
    }

    protected final void initContent()
    {
        super.initContent();
        ((TextView)findViewById(R.id.tv_list_item_text)).setText(title);
        // The background and the icon's visibility are set only on first draw.
        setBackgroundResource(R.drawable.list_item_select);
        // Hides iv_icon when showIcon is false; otherwise the layout's own visibility stands.
        if(!showIcon)
            findViewById(R.id.iv_icon).setVisibility(View.GONE);
    }

    public void setTitleText(String title)
    {
        // Stores the title as well as showing it, so a later first draw does not put back the old
        // value.
        this.title = title;
        ((TextView)findViewById(R.id.tv_list_item_text)).setText(title);
    }
}
