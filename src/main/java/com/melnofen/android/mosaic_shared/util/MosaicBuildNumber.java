/*
 * Reports the build number and commit hash packed into one tag constant by splitting it on "-" and
 * taking the second or third piece.
 */
package com.melnofen.android.mosaic_shared.util;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;

public class MosaicBuildNumber {

    private static final String MOSAIC_BUILD_NUMBER_TAG = "PROD_BUILD_NUMBER-3294-gd15696d";

    public static String getBuildNumber()
    {
        // Tag format: PROD_BUILD_NUMBER-<build number>-<commit hash>
        String[] text = MOSAIC_BUILD_NUMBER_TAG.split("-");
        String buildNumber = "0";

        // With the current tag the split gives three pieces, so text[1] is "3294"; an empty tag or
        // any other piece count logs an error and leaves the fallback "0".
        if (StringUtil.isEmpty(MOSAIC_BUILD_NUMBER_TAG) || text.length != 3) {
            Logr.error("Empty BuildNumber tag or unexpected format: [" + MOSAIC_BUILD_NUMBER_TAG + "]");
        }
        else {
            buildNumber = text[1];
        }

        return buildNumber;
    }

    public static String getCommitHash()
    {
        // Tag format: PROD_BUILD_NUMBER-<build number>-<commit hash>
        final String[] text = MOSAIC_BUILD_NUMBER_TAG.split("-");
        String commitHash = "0";

        if (StringUtil.isEmpty(MOSAIC_BUILD_NUMBER_TAG) || text.length != 3) {
            Logr.error("Empty BuildNumber tag or unexpected format: [" + MOSAIC_BUILD_NUMBER_TAG + "]");
        }
        else {
            commitHash = text[2];
        }

        return commitHash;
    }
}
