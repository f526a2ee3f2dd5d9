/*
 * Applies the recipients dialog on OK: it drops each unticked recipient, writes the list back to
 * the recipients box, and moves the cursor to the end.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;

import com.welvelix.privatespace.message.model.Recipient;

import java.util.List;

final class RecipientConfirmListener implements DialogInterface.OnClickListener {

    final RecipientsButtonListener parent;

    RecipientConfirmListener(RecipientsButtonListener aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton) {
        int removeTimes = 0;
        List<Recipient> recipients = parent.parent.recipientsBox.getRecipients();

        if (parent.parent.checkedItems != null) {
            for (int i = 0; i < parent.parent.checkedItems.length; i++) {
                if (!parent.parent.checkedItems[i]) {
                    // Each removal shifts later entries left, so the index is reduced by the
                    // number already removed. For example, with checks true,false,false,true: i=1
                    // removes index 1, then i=2 also removes index 1, leaving entries 0 and 3.
                    recipients.remove(i - removeTimes);
                    removeTimes++;
                }
            }

            parent.parent.recipientsBox.setRecipientAddrs(recipients);

            parent.parent.recipientsBox.refresh();

            parent.parent.recipientsBox.setSelection(parent.parent.recipientsBox.length());
        }
    }
}
