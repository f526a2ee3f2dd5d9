package com.welvelix.common.thinklist;

import android.content.Context;

import fbk.tel.antispy.R;

/**
 * Input row without a prompt. s is the hint, and the initial text defaults to null.
 */
public class ThinkListItemInputText extends ThinkListItemInput
{

    public ThinkListItemInputText(Context context, String s)
    {
        this(context, s, null);
    }

    public ThinkListItemInputText(Context context, String s, String s1)
    {
        super(context, s, s1);
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_input_text;
    }
}
