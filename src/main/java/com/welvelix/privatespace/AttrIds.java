/*
 * Exposes a one-element attribute id array holding listPreferredItemHeight.
 */
package com.welvelix.privatespace;

import fbk.tel.antispy.R;

/**
 * 
 * 类描述：属性id类
 */
public final class AttrIds {

    public static final int[] attrIds = { R.attr.listPreferredItemHeight };
}
