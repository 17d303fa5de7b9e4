package com.melnofen.android.core.util;

import android.content.Intent;
import android.net.Uri;

public class PhoneNumberUtil {
    private static String _defaultAreaCode = null;

    /**
     * Builds a dial intent for the given phone number, or returns null if no number is given.
     */
    public static Intent getIntentForFormattedPhoneNumber(String phoneNumber)
    {
        Intent returnIntent = null;

        if (phoneNumber != null) {
            returnIntent = new Intent (Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        }

        return returnIntent;
    }

	/**
	 * Global Default Area Code
	 */
	public static String getDefaultAreaCode() {
		return _defaultAreaCode;
	}

	/**
	 * Global Default Area Code
	 */
	public static void setDefaultAreaCode(String defaultAreaCode) {
		_defaultAreaCode = defaultAreaCode;
	}
}
