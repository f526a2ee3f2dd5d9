package com.welvelix.privatespace;

/**
 * 
 * 类描述：属性id类
 */
public final class AttrIds {

    /**
     * One-element array of attribute ids, for calls that take an attribute array.
     */
    public static final int[] attrIds = { 2130771968 };
}
