package com.welvelix.privatespace.calllog;

/**
 * Pending call log to be process.
 */
final class PendingCall {

    final CallLogMonitorService service;

    /** Phone number us used to match a call log. */
    String phoneNumber;

    /** System call date is used to match a call log. */
    long date;

    /**
     * Constructor.
     * @param s Service.
     */
    PendingCall(CallLogMonitorService s) {
        service = s;
    }
}
