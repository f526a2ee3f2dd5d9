/*
 * Callback for a tapped list row, given the row view and its view id.
 */
package com.welvelix.common.thinklist;

import android.view.View;

public interface ItemClickListener
{

    public abstract void onItemClick(View view, int id);
}
