/*
 * Row with a title and an on/off switch made from a LinearLayout whose background and label color
 * show the state. Only the switch is clickable, because initContent does not call the base
 * version, so the row itself gets no click listener. With a ToggleListener, a tap first asks
 * onToggleRequested and flips only on true, then reports the new state through onToggled. Without
 * one, the tap flips the state at once.
 */
package com.welvelix.common.thinklist;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import fbk.tel.antispy.R;

public class ThinkListItemViewToggle extends ThinkListItemView
{

    private boolean checked;
    private LinearLayout toggleButton;
    private ToggleListener toggleListener;
    private TextView stateLabel;
    private String title;

    public ThinkListItemViewToggle(Context context, int id, String title, boolean checked)
    {
        super(context, id);
        this.title = title;
        this.checked = checked;
    }

    /**
     * Uses toggleButton and stateLabel, which initContent assigns, so it needs the first draw to
     * have run.
     */
    private void updateToggleState()
    {
        if(checked)
        {
            toggleButton.setBackgroundResource(R.drawable.button_switch_on);
            stateLabel.setTextColor(Color.WHITE);
        } else
        {
            toggleButton.setBackgroundResource(R.drawable.button_switch_off);
            stateLabel.setTextColor(Color.LTGRAY);
        }
    }

    protected final int getLayoutId()
    {
        return R.layout.thinklist_item_view_text_toggle;
    }

    protected final void initContent()
    {
        ((TextView)findViewById(R.id.tv_list_item_text)).setText(title);
        toggleButton = (LinearLayout)findViewById(R.id.ll_toggle);
        toggleButton.setOnClickListener(this);
        stateLabel = (TextView)findViewById(R.id.tv_toggle_left);
        updateToggleState();
    }

    public void onClick(View view)
    {
        if(view == toggleButton)
            if(toggleListener == null)
            {
                checked = !checked;
                updateToggleState();
            } else
            {
                // Asked with the state before the flip: if checked is true and the request returns
                // true, checked becomes false and onToggled receives false.
                if(toggleListener.onToggleRequested(getId(), checked))
                {
                    checked = !checked;
                    updateToggleState();
                    toggleListener.onToggled(getPosition(), getId(), checked);
                }
            }
    }

    public void setToggleButtonClickListener(ToggleListener listener)
    {
        toggleListener = listener;
    }

    public void setToggleButtonChecked(boolean checked)
    {
        // Changes the state without asking or notifying the listener.
        this.checked = checked;
        updateToggleState();
    }
}
