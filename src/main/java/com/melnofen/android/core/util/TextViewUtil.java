/*
 * Builds styled text for TextViews and sets their text, color, alpha and visibility. The bold,
 * italic and underline helpers wrap the middle string in a tag and parse the whole thing with
 * Html.fromHtml. safeSetText reuses getItalicText for text that has the not-available marker. Its
 * DateObject overload passes the date string, or "" for a null object, to the String overload.
 */
package com.melnofen.android.core.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.data.DateObject;

public class TextViewUtil {

    // Applied explicitly on Samsung devices, see ensureItalic
    private static final StyleSpan ITALIC_STYLE = new StyleSpan(Typeface.ITALIC);

    /**
     * All three strings are parsed as HTML, so tags in the prepend or append text take effect too.
     */
    public static Spanned getBoldText(String prependText, String textToBeStyled, String appendText) {
        return Html.fromHtml(prependText + "<b>" + textToBeStyled + "</b>" + appendText);
    }

    public static Spanned getItalicText(String prependText, String textToBeStyled, String appendText) {
        return Html.fromHtml(prependText + "<i>" + textToBeStyled + "</i>" + appendText);
    }

    public static Spanned getUnderlinedText(String prependText, String textToBeStyled, String appendText) {
        return Html.fromHtml(prependText + "<u>" + textToBeStyled + "</u>" + appendText);
    }

    public static void ensureItalic(TextView textView) {
        if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) {
            CharSequence oldText = textView.getText();
            // Copies the current text into a SpannableString so that one span can cover the whole
            // length, for example 0 to 5 for a five-character text.
            SpannableString newText = new SpannableString(oldText);
            newText.setSpan(ITALIC_STYLE, 0, oldText.length(), 0);
            textView.setText(newText);
        }
    }

    /**
     * Set the alpha of some text.
     */
    public static void setAlpha(TextView textView, int alpha) {
        // Alpha runs from 0 to 255 and is applied to every state in the color list.
        ColorStateList colorWithAlpha = textView.getTextColors().withAlpha(alpha);
        textView.setTextColor(colorWithAlpha);
    }

    /**
     * Null-safe version of setText. Shows the view with the text if it is not empty, hides it otherwise,
     * and optionally applies a text color.
     */
    public static void safeSetText(Context context, TextView textView, DateObject dateObject, boolean grayOut, int colorId) {
        safeSetText(context, textView, dateObject != null? dateObject._date : "", grayOut, colorId);
    }

    public static void safeSetText(Context context, TextView textView, String text, boolean grayOut, int colorId) {
        if (textView != null) {
            if (StringUtil.isNotEmpty(text)) {

                if (text.contains(BbApplication.getBbApplicationContext().getString(R.string.item_not_available_newline))) {
                    // For "Due\nN/A", the first line stays plain and the second becomes italic
                    // after a <br />. Any lines after the second are dropped.
                    String[] textSplitAtNewLine = text.split("\n");
                    textView.setText(getItalicText(textSplitAtNewLine[0] + "<br />", textSplitAtNewLine[1], ""));
                } else {
                    textView.setText(text);
                }

                // The color is applied only when grayOut is set and colorId is positive. Otherwise
                // the current color is kept.
                if (grayOut && colorId > 0) {
                    textView.setTextColor(context.getResources().getColor(colorId));
                }

                textView.setVisibility(View.VISIBLE);
            } else {
                // Null or whitespace-only text hides the view with GONE, so it takes no layout
                // space.
                textView.setVisibility(View.GONE);
            }
        }
    }
}
