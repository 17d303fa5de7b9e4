package com.melnofen.android.core.util;

import android.content.Context;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logr;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class NumberUtil
 * <p/>
 * Utility class that helps to deal with number
 */
public class NumberUtil {

    /**
     * Calculate what percentage of the max score the user got.
     * @param scorePointsStr    the score the user earned.
     * @param maxPointsStr      the max score the user can earn.
     * @return the percentage, or scorePointsStr if it cannot be calculated
     */
    public static String getPercentageStr(Context context, String scorePointsStr, String maxPointsStr) {
        String percentageStr = scorePointsStr;

        try {
            double score =  Double.parseDouble(scorePointsStr.replace(",", "."));
            double maxScore = Double.parseDouble(maxPointsStr);
            BigDecimal percentage = new BigDecimal((score / maxScore) * 100);
            percentage = percentage.setScale(2, 4);
            percentageStr = percentage.stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            // Eat it
        }

        return percentageStr;
    }

    /**
     * @param context   the current context
     * @param val       the string to convert to grade points
     * @return          returns the String formatted with the grade points decimal format
     */
    public static String formatPoints(Context context, String val) {
        Double doubleVal = Double.valueOf(val);

        DecimalFormat df = new DecimalFormat(context.getString(R.string.decimal_format_grade_points));
        return df.format(doubleVal);
    }

    public static String formatFilesize(Context context, String fileSize) {
        String formattedFilesize = fileSize;

        try {
            Long size = Long.parseLong(fileSize);

            if (size < 1024) {
                formattedFilesize = context.getString(R.string.bytes_abbr, size);
            } else if (size < 1048576) {
                Long kb = size / 1024;
                formattedFilesize = context.getString(R.string.kilobytes_abbr, kb);
            } else if (size < 1073741824) {
                Double mb = size / (1024.0 * 1024.0);
                DecimalFormat nf = new DecimalFormat("#.##");
                formattedFilesize = context.getString(R.string.megabytes_abbr, nf.format(mb));
            }
        }
        catch (NumberFormatException nfe) {
            Logr.warn("Non-numeric filesize returned <" + fileSize + ">");
        }

        return formattedFilesize;
    }

    /**
     * Check if a string representation of a number is numeric
     *
     * @param numeric String to be checked
     * @return true if the string is numeric
     */
    public static boolean isNumeric(String numeric) {
        boolean result;
        if (StringUtil.isEmpty(numeric)) {
            result = false;
        } else {
            Pattern p = Pattern.compile("([0-9]+)\\.?[0-9]*");
            Matcher m = p.matcher(numeric);

            result = m.matches();
        }
        return result;
    }

    /**
     * round a number
     *
     * @param unrounded The double to be rounded
     * @param precision The number of digits needed after the decimal place
     * @return The rounded double
     */
    public static double round(double unrounded, int precision) {
        BigDecimal bd = new BigDecimal(unrounded);
        BigDecimal rounded = bd.setScale(precision, 4);
        return rounded.doubleValue();
    }

    /**
     * Parse an integer from a string returning 0 on error
     *
     * @param data String to be parsed
     * @return int value
     */
    public static int parseInt(String data) {
        int parsedInt = 0;
        try {
            parsedInt = Integer.parseInt(data);
        } catch (Exception ex) {
            Logr.warn("Error parsing int, returning " + parsedInt, ex);
        }
        return parsedInt;
    }

    /**
     * Parse an integer from a string returning 0 on error
     *
     * @param data  String to be parsed
     * @param radix base 2-36
     * @return int value
     */
    public static int parseInt(String data, int radix) {
        int parsedInt = 0;
        try {
            parsedInt = Integer.parseInt(data, radix);
        } catch (Exception ex) {
            Logr.warn("Error parsing int, returning " + parsedInt, ex);
        }
        return parsedInt;
    }

    /**
     * Parse an Integer from a string returning 0 on error
     *
     * @param data String to be parsed
     * @return Integer value
     */
    public static Integer parseInteger(String data) {
        Integer integer = new Integer(0);
        try {
            integer = new Integer(Integer.parseInt(data));
        } catch (NumberFormatException nfe) {
            Logr.warn("Error parsing Integer, returning " + integer, nfe);
        }
        return integer;
    }


    /**
     * Parse a double from a string returning 0 on error
     *
     * @param data String to be parsed
     * @return double value
     */
    public static double parseDouble(String data) {
        double d = 0;
        try {
            d = Double.parseDouble(data);
        } catch (NumberFormatException ex) {
            Logr.warn("Error parsing double, returning " + d, ex);
        }
        return d;
    }

    /**
     * Parse a float from a string returning 0.0f on error
     *
     * @param data String to be parsed.
     * @return float value
     */
    public static float parseFloat(String data) {
        float f = 0;
        try {
            f = Float.parseFloat(data);
        } catch (NumberFormatException ex) {
            Logr.warn("Error parsing float, returning " + f, ex);
        }
        return f;
    }

    /**
     * Parse a long from a string returning 0 on error
     *
     * @param data String to be parsed
     * @return long value
     */
    public static long parseLong(String data) {
        long parsedLong = 0;
        try {
            parsedLong = Long.parseLong(data);
        } catch (Exception ex) {
            Logr.warn("Error parsing long, returning " + parsedLong, ex);
        }
        return parsedLong;
    }
}
