/*
 * Lets a toggle row's owner veto a flip and then learn the new state.
 */
package com.welvelix.common.thinklist;

public interface ToggleListener
{

    public abstract boolean onToggleRequested(int id, boolean checked);

    public abstract void onToggled(int position, int id, boolean checked);
}
