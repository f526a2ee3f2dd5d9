package com.welvelix.privatespace.message.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.welvelix.privatespace.message.SmsProviderHelper;
import com.welvelix.privatespace.message.model.Recipient;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Recipients box of the compose screen. The text lists the recipients as "Name <number>" (or
 * just the number), separated by commas; numbers typed in count as recipients too.
 */
public class RecipientsTextbox extends EditText {
    private Context context;
    private List recipients = new ArrayList();

    public RecipientsTextbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    public final void setRecipientAddrs(List recipients) {
        this.recipients = recipients;
    }

    /**
     * Writes the recipients set by setRecipientAddrs into the text.
     */
    public final void refresh() {
        StringBuilder text = new StringBuilder();
        for (Object item : recipients) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(format((Recipient) item));
        }
        setText(text);
    }

    /**
     * A new list of the recipients in the current text. An entry written by refresh keeps its
     * Recipient; any other entry becomes a new Recipient of its number.
     */
    public final List getRecipients() {
        List result = new ArrayList();
        for (String token : getText().toString().split("[,;]")) {
            token = token.trim();
            if (token.length() == 0) {
                continue;
            }
            Recipient recipient = null;
            for (Object item : recipients) {
                if (token.equals(format((Recipient) item))) {
                    recipient = (Recipient) item;
                    break;
                }
            }
            if (recipient == null) {
                Matcher matcher = SmsProviderHelper.RECIPIENT_PATTERN.matcher(token);
                recipient = new Recipient(matcher.matches() ? matcher.group(2).trim() : token);
            }
            result.add(recipient);
        }
        return result;
    }

    private static String format(Recipient recipient) {
        if (recipient.getName().equals(recipient.getAddress())) {
            return recipient.getAddress();
        }
        return recipient.getName() + " <" + recipient.getAddress() + ">";
    }
}
