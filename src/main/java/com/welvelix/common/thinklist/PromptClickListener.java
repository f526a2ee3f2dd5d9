/*
 * Callback for a tap on an input row's prompt label, given the row and the label.
 */
package com.welvelix.common.thinklist;

import android.view.View;
import android.widget.TextView;

public interface PromptClickListener
{

    public abstract void onPromptClick(View view, TextView promptView);
}
