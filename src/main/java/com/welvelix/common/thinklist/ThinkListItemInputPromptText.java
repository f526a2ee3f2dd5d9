/*
 * Input row with a clickable prompt label beside its text field. The prompt text is kept until the
 * first draw. Taps go first to the base remove handling and then, if they hit the prompt, to the
 * PromptClickListener.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import fbk.tel.antispy.R;

public class ThinkListItemInputPromptText extends ThinkListItemInput
{

    private PromptClickListener promptClickListener;
    private String promptText;
    private TextView promptView;

    public ThinkListItemInputPromptText(Context context, String prompt, String hint)
    {
        // Starts with null initial text; note the argument order is prompt, then hint.
        this(context, prompt, hint, null);
    }

    public ThinkListItemInputPromptText(Context context, String prompt, String hint, String text)
    {
        super(context, hint, text);
        promptText = prompt;
        promptView = (TextView)findViewById(R.id.tv_list_item_prompt);
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_input_prompt_text;
    }

    protected final void initContent()
    {
        super.initContent();
        promptView.setText(promptText);
        promptView.setOnClickListener(this);
    }

    public final CharSequence getPromptText()
    {
        // Reads the label itself, so before the first draw it returns whatever the layout holds,
        // not promptText.
        return promptView.getText();
    }

    public void onClick(View view)
    {
        super.onClick(view);
        // The listener gets this row and the prompt label itself.
        if(view == promptView && promptClickListener != null)
        {
            promptClickListener.onPromptClick(this, (TextView)view);
        }
    }

    public void setPromptClickListener(PromptClickListener listener)
    {
        promptClickListener = listener;
    }
}
