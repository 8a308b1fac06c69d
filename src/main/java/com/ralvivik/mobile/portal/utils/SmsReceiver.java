/*
 * Receives incoming SMS broadcasts and completes membership activation from a reply sent by the
 * expected number. Bodies from matching senders are concatenated; if any matched, the broadcast is
 * aborted, the waiting membership screens stop waiting, and the text is split on commas into a
 * registration number and a mobile number. A valid mobile number is saved to AppConfig with
 * activated set, and the membership screens are finished, optionally after opening
 * MobileManagerActivity. phoneNumber and the membership fields are static and must be set before
 * the reply arrives.
 */
package com.ralvivik.mobile.portal.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.garrinix.TestApp;
import com.ralvivik.mobile.portal.engine.AppConfig;
import com.ralvivik.mobile.portal.membership.Membership;
import com.ralvivik.mobile.portal.membership.Membership2;
import com.ralvivik.mobile.portal.pages.MobileManagerActivity;

import sama.framework.app.Portlet;
import sama.framework.text.StringUtils;

public class SmsReceiver extends BroadcastReceiver
{

	/**
	 * Expected sender number without the 98 prefix; each sender is compared as 98 plus it, +98
	 * plus it, exactly, or as containing it.
	 */
	public static String phoneNumber;
	public static Membership membership;
	/**
	 * When true, a successful activation opens MobileManagerActivity, if it is not already active,
	 * before the membership screens close.
	 */
	public static boolean returnToMain = false;
	public static Membership2 membership2;

	@Override
	public void onReceive(Context arg0, Intent arg1)
	{
		Bundle bundle = arg1.getExtras();
		SmsMessage[] msgs = null;
		String str = "";
		if (bundle != null)
		{
			// retrieve the SMS messages received
			Object[] pdus = (Object[]) bundle.get("pdus");
			msgs = new SmsMessage[pdus.length];
			for (int i = 0; i < msgs.length; i++)
			{
				msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				String number = msgs[i].getOriginatingAddress();
				// For phoneNumber 9121234567 a sender of +989121234567 matches; the contains test
				// alone also accepts any longer sender holding the number.
				if (number.compareTo("98" + phoneNumber) == 0 || number.compareTo("+98" + phoneNumber) == 0 || number.compareTo(phoneNumber) == 0 || number.contains(phoneNumber))
				{
					str += msgs[i].getMessageBody().toString();
				}
			}
			if(str.length()>0)
			{
				// Only messages from the expected sender lead to the broadcast being aborted.
				this.abortBroadcast();
				if (this.membership != null)
				{
					this.membership.stopWaiting();
				}
				if (this.membership2 != null)
				{
					this.membership2.stopWaiting();
				}

				if (str == null || str.length() == 0)
				{
					Toast.makeText(TestApp.instance, "\u0639\u0645\u0644\u064a\u0627\u062a \u0639\u0636\u0648\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.", Toast.LENGTH_LONG).show();
				}
				// The body is expected as registration number, comma, mobile number;
				// A1,09121234567 stores A1 and the mobile. Fewer than two parts, or a second part
				// that is not 11 characters starting with 09, leaves ok false and shows the
				// failure toast.
				String[] parts = StringUtils.split(str, ",");
				boolean ok = false;
				if (parts.length > 1)
				{
					AppConfig app;
					app = AppConfig.getInstance();
					String phone = parts[1];
					if (phone.length() == 11 && phone.startsWith("09"))
					{
						app.registrationNumber = parts[0];
						app.mobileNumber = phone;
						app.activated = true;
						AppConfig.save(app);

						ok = true;
					}
					
					if (ok)
					{
						Toast.makeText(TestApp.instance, "\u0639\u0645\u0644\u064a\u0627\u062a \u0639\u0636\u0648\u064a\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u06af\u0631\u062f\u064a\u062f.", Toast.LENGTH_LONG).show();
						if (returnToMain)
						{
							if (MobileManagerActivity.isActive == false)
							{
								// The intent is built from whichever membership screen is set,
								// membership first, else membership2.
								Portlet comp = (this.membership != null ? this.membership : this.membership2);
								Intent intent = new Intent(comp, MobileManagerActivity.class);
								TestApp.instance.startActivity(intent);
							}
							if (this.membership != null)
								this.membership.finish();
							if (membership2 != null)
								membership2.finish();
							// Both references are cleared so a later SMS finds no screen to stop
							// or finish.
							this.membership = null;
							membership2 = null;
						}
						else
						{
							if (this.membership != null)
								this.membership.finish();
							if (membership2 != null)
								membership2.finish();
							this.membership = null;
							membership2 = null;
						}
					}
				}
				if (!ok)
				{
					Toast.makeText(TestApp.instance, "\u0639\u0645\u0644\u064a\u0627\u062a \u0639\u0636\u0648\u064a\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f \u0644\u0637\u0641\u0627 \u0628\u0639\u062f\u0627 \u062a\u0644\u0627\u0634 \u0646\u0645\u0627\u064a\u064a\u062f.", Toast.LENGTH_LONG).show();
				}
			}
		}
	}
	

}
