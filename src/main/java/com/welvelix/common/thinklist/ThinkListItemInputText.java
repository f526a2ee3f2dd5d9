package com.welvelix.common.thinklist;

import android.content.Context;

import fbk.tel.antispy.R;

/**
 * Input row without a prompt. The initial text defaults to null.
 */
public class ThinkListItemInputText extends ThinkListItemInput
{

    public ThinkListItemInputText(Context context, String hint)
    {
        this(context, hint, null);
    }

    public ThinkListItemInputText(Context context, String hint, String text)
    {
        super(context, hint, text);
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_input_text;
    }
}
