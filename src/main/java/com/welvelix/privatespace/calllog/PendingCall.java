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
     * @param service Service.
     */
    PendingCall(CallLogMonitorService service) {
        this.service = service;
    }
}
