/*
 * Records each tick or untick in the recipients dialog into the compose activity's checkedItems
 * array, whose indices match the dialog rows and the recipient list order.
 */
package com.welvelix.privatespace.message;

import android.content.DialogInterface;

final class RecipientCheckListener
        implements DialogInterface.OnMultiChoiceClickListener {

    final RecipientsButtonListener parent;

    RecipientCheckListener(RecipientsButtonListener aParent) {
        parent = aParent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int whichButton,
                              boolean isChecked) {
        parent.parent.checkedItems[whichButton] = isChecked;
    }
}
