/*
 * Builds an AlertDialog from either resource ids or strings in one constructor call. A message and
 * a positive button with its listener are required, and the title, negative and neutral buttons
 * are added only when given. Invalid required arguments throw IllegalArgumentException after the
 * base dialog is already constructed.
 */
package com.melnofen.android.core.uiwrapper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.melnofen.android.core.util.StringUtil;

public class BbAlertDialog extends AlertDialog
{
    /**
     * Zero serves as the absent marker for every resource id argument, not only the title.
     */
    public static final int NO_TITLE = 0;

    public BbAlertDialog(Context context, int title, int message, boolean isCancelable, int positiveMsg,
                         DialogInterface.OnClickListener positiveListener, int negativeMsg,
                         DialogInterface.OnClickListener negativeListener)
    {
        super(context);

        // A zero message or positive text id, or a null positive listener, is rejected; the title
        // may be zero.
        if (message == NO_TITLE || positiveMsg == NO_TITLE || positiveListener == null)
        {
            throw new IllegalArgumentException("Illegal value(s) passed");
        }

        setMessage(context.getString(message));
        setCancelable(isCancelable);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(positiveMsg), positiveListener);

        // The title is passed as a resource id and set only when nonzero.
        if (title != NO_TITLE)
        {
            setTitle(title);
        }

        // A negative button needs both its text and its listener; if either is missing it is
        // skipped silently.
        if (negativeMsg != NO_TITLE && negativeListener != null)
        {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(negativeMsg), negativeListener);
        }
    }

    public BbAlertDialog(Context context, int title, String message, boolean isCancelable, String positiveMsg,
                         DialogInterface.OnClickListener positiveListener, String negativeMsg,
                         DialogInterface.OnClickListener negativeListener)
    {
        super(context);

        // Here emptiness is judged by StringUtil.isEmpty rather than by a zero id, while the title
        // stays an id.
        if (StringUtil.isEmpty(message) || StringUtil.isEmpty(positiveMsg) || positiveListener == null)
        {
            throw new IllegalArgumentException("Illegal value(s) passed");
        }

        setMessage(message);
        setCancelable(isCancelable);
        setButton(DialogInterface.BUTTON_POSITIVE, positiveMsg, positiveListener);

        if (title != NO_TITLE)
        {
            setTitle(title);
        }

        if (StringUtil.isNotEmpty(negativeMsg) && negativeListener != null)
        {
            setButton(DialogInterface.BUTTON_NEGATIVE, negativeMsg, negativeListener);
        }
    }

    public BbAlertDialog(Context context, int title, int message, boolean isCancelable, int positiveMsg,
                         DialogInterface.OnClickListener positiveListener, int negativeMsg,
                         DialogInterface.OnClickListener negativeListener, int neutralMsg,
                         DialogInterface.OnClickListener neutralListener)
    {
        // All checks and buttons from the int constructor run first, then the neutral button
        // follows the same both-or-skip rule.
        this(context, title, message, isCancelable, positiveMsg, positiveListener, negativeMsg, negativeListener);

        if (neutralMsg != NO_TITLE && neutralListener != null)
        {
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(neutralMsg), neutralListener);
        }
    }
}
