package com.welvelix.privatespace.calllog.model;

/**
 * One row of the private call log.
 */
public class CallLogEntry {

    public String number;

    public long date;

    public long duration;

    public int type;

    public boolean isNew;

    public String name;

    public String displayNumberType;
}
