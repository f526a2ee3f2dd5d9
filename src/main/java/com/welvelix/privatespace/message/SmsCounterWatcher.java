/*
 * Updates the send button's label as the message text changes, appending the characters left in
 * the current SMS part and the number of parts.
 */
package com.welvelix.privatespace.message;

import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.TextWatcher;

import fbk.tel.antispy.R;

public final class SmsCounterWatcher implements TextWatcher {

    final MsgComposeActivity parent;

    public SmsCounterWatcher(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        MsgComposeActivity.log.debug("new smsBody: " + s);
        // calculateLength returns the part count, units used, units left in the current part, and
        // the encoding. For example, 10 plain GSM characters give 1 part with 150 left, so the
        // button reads (150/1).
        int[] result = SmsMessage.calculateLength(s, false);
        MsgComposeActivity.log.debug("num: " + result[0]);
        MsgComposeActivity.log.debug("used: " + result[1]);
        MsgComposeActivity.log.debug("remained: " + result[2]);
        MsgComposeActivity.log.debug("encode: " + result[3]);
        int partCount = result[0];
        String smsCount = "(" + result[2] + "/" + partCount + ")";

        parent.sendButton.setText(parent.getString(R.string.writesms_send_button) + "\n" + smsCount);
    }

}
