/*
 * Callback asking for the list row at a position to be removed.
 */
package com.welvelix.common.thinklist;

public interface ItemRemoveListener
{

    public abstract void onItemRemoved(int position);
}
