/*
 * Row with a prompt label, a value text and an optional icon. The setters only store text color,
 * size and boldness, and initContent applies them once, so they must be called before the row is
 * first drawn. getText reads the value view, which is assigned only in that draw.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fbk.tel.antispy.R;

public class ThinkListItemViewPromptText extends ThinkListItemView
{

    private boolean bold;
    private Drawable icon;
    private String promptText;
    private String text;
    private int textColor;
    private TextView textView;
    private float textSize;

    public ThinkListItemViewPromptText(Context context, String prompt, String text)
    {
        this(context, prompt, text, null);
    }

    public ThinkListItemViewPromptText(Context context, String prompt, String text, Drawable icon)
    {
        // Every row of this type gets view id 0, so its clicks report id 0.
        super(context, 0);
        // Defaults are an opaque grey in ARGB, 16 dip and normal weight.
        textColor = 0xff666666;
        textSize = 16F;
        bold = false;
        promptText = prompt;
        this.text = text;
        this.icon = icon;
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_view_prompt_text;
    }

    protected final void initContent()
    {
        super.initContent();
        ((TextView)findViewById(R.id.tv_list_item_prompt)).setText(promptText);
        textView = (TextView)findViewById(R.id.tv_list_item_text);
        textView.setText(text);
        textView.setTextColor(textColor);
        // COMPLEX_UNIT_DIP matches setTextSizeInDip.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // Keeps the current typeface family and only adds bold.
        if(bold)
            textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        // With no icon, the iv_operation view keeps the visibility the layout gives it.
        if(icon != null)
        {
            ImageView imageview = (ImageView)findViewById(R.id.iv_operation);
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageDrawable(icon);
        }
    }

    public final String getText()
    {
        return textView.getText().toString();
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
