package com.ralvivik.mobile.portal.membership;

import com.ralvivik.mobile.portal.utils.SmsReceiver;

/**
 * Membership page opened from inside the portal: after the reply it only closes, back to the page
 * that opened it.
 */
public class Membership2 extends Membership {

    protected void attachReceiver() {
        // Fills the membership2 slot and leaves the membership slot as it was.
        SmsReceiver.membership2 = this;
        SmsReceiver.returnToMain = false;
    }
}
