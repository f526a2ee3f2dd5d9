/*
 * Tappable single-text row whose text and style are copied to tv_list_item_text once, in
 * initContent. Defaults are an opaque grey in ARGB, 16 dip and normal weight.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import fbk.tel.antispy.R;

public class ThinkListItemViewText extends ThinkListItemView
{

    private boolean bold;
    private String text;
    private int textColor;
    private float textSize;

    public ThinkListItemViewText(Context context, int id, String text)
    {
        super(context, id);
        textColor = 0xff666666;
        textSize = 16F;
        bold = false;
        this.text = text;
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_view_text;
    }

    protected final void initContent()
    {
        super.initContent();
        TextView textview = (TextView)findViewById(R.id.tv_list_item_text);
        textview.setText(text);
        textview.setTextColor(textColor);
        // The setters below only store values, so call them before the first draw.
        textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // Bold is only ever added; a false flag leaves the layout's typeface style as it is.
        if(bold)
            textview.setTypeface(textview.getTypeface(), Typeface.BOLD);
    }

    public void setTextBold(boolean bold)
    {
        this.bold = bold;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public void setTextSizeInDip(float size)
    {
        textSize = size;
    }
}
