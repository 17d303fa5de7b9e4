/*
 * Builds a view, send-to or dial intent for the given target and hands it to fireOff, which starts
 * it from the caller's context.
 */
package com.melnofen.android.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts the system's browser, dialer, messaging, mail and map apps. A context that is not an
 * activity gets a new task for them.
 */
public class FireOffIntentUtil {

    public static void openWebUrl(Context context, String url) {
        fireOff(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String address) {
        String mailTo = address.startsWith("mailto:") ? address : "mailto:" + address;
        fireOff(context, new Intent(Intent.ACTION_SENDTO, Uri.parse(mailTo)));
    }

    public static void dialPhone(Context context, String number) {
        fireOff(context, PhoneNumberUtil.getIntentForFormattedPhoneNumber(number));
    }

    public static void sendSms(Context context, String number, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
        if (body != null) {
            intent.putExtra("sms_body", body);
        }
        fireOff(context, intent);
    }

    public static void goToAddress(Context context, String address) {
        // Encoding keeps the address's spaces and commas inside the q parameter; for example "1
        // Main St" becomes geo:0,0?q=1%20Main%20St.
        fireOff(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    protected static void fireOff(Context context, Intent intent) {
        // The platform refuses an activity start from a non-activity context without
        // FLAG_ACTIVITY_NEW_TASK. If no app handles the intent, startActivity throws
        // ActivityNotFoundException to the caller.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
