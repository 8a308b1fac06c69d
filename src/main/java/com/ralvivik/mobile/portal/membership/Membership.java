package com.ralvivik.mobile.portal.membership;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvivik.mobile.portal.R;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.utils.SmsReceiver;

import sama.framework.app.Portlet;

/**
 * Membership page opened by the splash: shows the membership description, sends the registration
 * SMS with the user's mobile number to the settings' SMS number and port, and waits until
 * SmsReceiver handles the server's reply and returns to the main menu.
 */
public class Membership extends Portlet implements View.OnClickListener {

    private EditText mobileInput;
    private ProgressDialog waitDialog;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.membership_page);
        // Done before the layout is filled, so SmsReceiver refers to this page from its creation
        // on.
        attachReceiver();

        final AppConfig config = AppConfig.getInstance();
        ((TextView) findViewById(R.id.txtMembershipDescription)).setText(config.membershipDescription);
        mobileInput = (EditText) findViewById(R.id.edtMobileNumber);
        mobileInput.setHint("\u0634\u0645\u0627\u0631\u0647 \u0645\u0648\u0628\u0627\u064a\u0644");
        final Button register = (Button) findViewById(R.id.btnRegister);
        register.setText("\u062b\u0628\u062a \u0646\u0627\u0645");
        register.setOnClickListener(this);
    }

    /**
     * Makes this page the one SmsReceiver closes; after the reply the main menu opens.
     */
    protected void attachReceiver() {
        SmsReceiver.membership = this;
        // true sends the user to the main menu after the reply; Membership2 sets false.
        SmsReceiver.returnToMain = true;
    }

    /**
     * Sends the registration SMS and waits for the reply.
     */
    public void onClick(final View v) {
        final AppConfig config = AppConfig.getInstance();
        // The mobile number's text, in the platform's default charset, is the whole message.
        // smsPort must fit in 16 bits, because the cast keeps only the low 16.
        SmsManager.getDefault().sendDataMessage(config.smsNumber, null, (short) config.smsPort,
                mobileInput.getText().toString().getBytes(), null, null);
        // Kept in a field so that stopWaiting, called once the reply arrives, can close it.
        waitDialog = ProgressDialog.show(this, null,
                "\u0644\u0637\u0641\u0627 \u0645\u0646\u062a\u0638\u0631 \u0628\u0645\u0627\u0646\u064a\u062f");
    }

    /**
     * Ends the waiting once the server's reply has arrived.
     */
    public void stopWaiting() {
        // Null before any send and after the first stop, so an early or repeated call does
        // nothing.
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }
}
