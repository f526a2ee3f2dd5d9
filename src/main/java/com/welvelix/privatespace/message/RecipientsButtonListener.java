/*
 * Opens a multi-choice dialog listing every current recipient, all ticked at first. It creates the
 * shared checkedItems array on the compose activity, which RecipientCheckListener updates as the
 * user ticks rows. RecipientConfirmListener applies it on OK, and CancelRecipientsListener leaves
 * the list unchanged.
 */
package com.welvelix.privatespace.message;

import android.app.AlertDialog;
import android.view.View;

import com.welvelix.privatespace.message.model.Recipient;

import fbk.tel.antispy.R;

import java.util.List;

final class RecipientsButtonListener implements View.OnClickListener {

    final MsgComposeActivity parent;

    RecipientsButtonListener(MsgComposeActivity aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(View v) {
        List<Recipient> recipients = parent.recipientsBox.getRecipients();

        String[] addrs = new String[recipients.size()];

        int i = 0;
        for (Recipient recipient : recipients) {
            // Each row reads name(number); for example, name A with number 123 becomes A(123).
            String addr = recipient.getName() + "("
                    + recipient.getNumber() + ")";
            addrs[i] = addr;
            i++;
        }
        if (addrs.length > 0) {
            // A fresh array is built on every open, all true, so earlier unticks from a cancelled
            // dialog do not carry over. The same array seeds the dialog's initial state.
            parent.checkedItems = new boolean[addrs.length];
            for (int j = 0; j < parent.checkedItems.length; j++) {
                parent.checkedItems[j] = true;
            }
            AlertDialog dialog = new AlertDialog.Builder(parent.context).setTitle(
                    R.string.dialog_manage_recipients_title).setMultiChoiceItems(addrs, parent.checkedItems, new RecipientCheckListener(
                    this)).setPositiveButton(R.string.btn_ok, new RecipientConfirmListener(this)).setNegativeButton(R.string.btn_cancel, new CancelRecipientsListener(
                    this)).create();

            dialog.setOwnerActivity(parent);
            dialog.show();
        } else {
            MsgComposeActivity.log.debug("no recipient addrs! don't show the addrs manager dialog");
        }
    }
}
