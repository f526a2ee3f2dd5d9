/*
 * Row with an editable text field and a remove button, both looked up in the subclass layout right
 * after inflation, so that layout must contain btn_remove and et_list_item_text. The remove
 * listener is set by ThinkListInputAdapter, and a tap on the button reports the row's current
 * position to it.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import fbk.tel.antispy.R;

public abstract class ThinkListItemInput extends ThinkListItem
        implements android.view.View.OnClickListener
{

    protected EditText editText;
    private String hintText;
    private String initialText;
    protected ItemRemoveListener listener;
    protected ImageButton removeButton;

    /**
     * The hint and the initial text are applied only when the row is first drawn.
     */
    public ThinkListItemInput(Context context, String hint, String text)
    {
        super(context);
        listener = null;
        hintText = hint;
        initialText = text;
        removeButton = (ImageButton)findViewById(R.id.btn_remove);
        editText = (EditText)findViewById(R.id.et_list_item_text);
    }

    protected final void setListener(ItemRemoveListener listener)
    {
        this.listener = listener;
    }

    protected void initContent()
    {
        removeButton.setOnClickListener(this);
        editText.setHint(hintText);
        editText.setText(initialText);
    }

    public final String getInputText()
    {
        return editText.getText().toString();
    }

    public void onClick(View view)
    {
        // The position is the one ThinkList assigned at its last rebuild; with no listener set,
        // the tap is ignored.
        if(view == removeButton && listener != null)
            listener.onItemRemoved(getPosition());
    }

    public void setInputType(int type)
    {
        editText.setInputType(type);
    }

    public void setRemoveButtonVisibility(int visibility)
    {
        // Takes effect at once, since the button exists from construction.
        removeButton.setVisibility(visibility);
        invalidate();
    }
}
