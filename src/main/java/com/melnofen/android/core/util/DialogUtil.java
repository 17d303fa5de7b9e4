package com.melnofen.android.core.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.BbAlertDialog;

/**
 * This class is intended as a utility class to help deal with the display of Dialogs.
 */
public class DialogUtil {

    /**
     * The dialog is shown at most until the user presses Continue. Only that press records the
     * flag, so leaving without it means the dialog appears again on the next call.
     */
    public static void showOptInDialog(final Activity activity) {
        final AndroidPrefs preferences = BbApplication.getInstance().getAndroidPrefs();

        final boolean hasOptInDialogBeenDisplayed = preferences.hasOptInDialogBeenDisplayed();
        if (!hasOptInDialogBeenDisplayed) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.dialog_opt_in, (ViewGroup) activity.findViewById(R.id.layout_root));

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setView(layout);
            AlertDialog alertDialog = builder.create();
            // With cancel disabled, Back cannot close the dialog, so Continue is the only way out.
            alertDialog.setCancelable(false);

            alertDialog.show();

            Button continueButton = (Button) layout.findViewById(R.id.continue_button);
            continueButton.setOnClickListener(new ContinueButtonOnClickListener(alertDialog, preferences));

            // Ticking the box enables Continue and unticking disables it, so the flag can only be
            // set after acceptance.
            CheckBox acceptBox = (CheckBox) layout.findViewById(R.id.accept);
            acceptBox.setOnCheckedChangeListener(new AcceptOnCheckedChangeListener(continueButton));
        }
    }

    private static class ContinueButtonOnClickListener implements View.OnClickListener {
        private Dialog _alertDialog;
        private AndroidPrefs _preferences;

        public ContinueButtonOnClickListener(Dialog alertDialog, AndroidPrefs preferences) {
            _alertDialog = alertDialog;
            _preferences = preferences;
        }

        @Override
        public void onClick(View view) {
            // The flag is stored before the dialog closes.
            _preferences.setIsOptInDialogAsDisplayed();
            _alertDialog.cancel();
        }
    }

    private static class AcceptOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private Button _continueButton;

        public AcceptOnCheckedChangeListener(Button continueButton) {
            _continueButton = continueButton;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                _continueButton.setEnabled(true);
            } else {
                _continueButton.setEnabled(false);
            }
        }
    }

    /**
     * The message has no title and a single OK button.
     */
    public static void displayMessage(Context context, String message) {
        doDisplayMessage(context, 0, message, R.string.ok);
    }

    public static void displayMessage(Context context, String message, int dismissTextResId) {
        doDisplayMessage(context, 0, message, dismissTextResId);
    }

    public static void displayMessage(Context context, int titleResId, String message, int dismissTextResId) {
        doDisplayMessage(context, titleResId, message, dismissTextResId);
    }

    /**
     * Only one button is given. The negative text and listener are null.
     */
    private static void doDisplayMessage(final Context context, int titleResId, String message, int dismissTextResId) {
        DialogInterface.OnClickListener dismissButtonListener = new AlertDialog.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        };

        BbAlertDialog alertDialog = new BbAlertDialog(context, titleResId, message, false, context.getString(dismissTextResId), dismissButtonListener, null, null);
        alertDialog.show();
    }

	/**
	 * Creates and shows an AlertDialog with a customized message with two buttons. One positive and one negative button.
	 * @param context the Context used to display the Dialog
	 * @param msg the message that the dialog will display
	 * @param positiveMsg the text for the positive button
	 * @param negativeMsg the text for the negative button
	 * @param startActivityIntent the Intent to start if the positive button is clicked
	 */
	public static void showTwoButtonAlertDialog(final Context context, String msg, String positiveMsg, String negativeMsg, final Intent
			startActivityIntent){
		// The positive button only starts the intent. If the context is not an Activity, the
		// platform requires the intent to carry FLAG_ACTIVITY_NEW_TASK.
		DialogInterface.OnClickListener positiveButtonListener = new AlertDialog.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				context.startActivity(startActivityIntent);
			}
		};

		DialogInterface.OnClickListener negativeButtonListener = new AlertDialog.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				// The negative button closes the dialog without starting anything.
				dialogInterface.cancel();
			}
		};

		BbAlertDialog alertDialog = new BbAlertDialog(context,0, msg, false, positiveMsg, positiveButtonListener, negativeMsg, negativeButtonListener);
		alertDialog.show();
	}

	/**
	 * Creates and show an AlertDialog with customized messages on two buttons. One positive and one negative button. When the positive button is
	 * clicked, it will start the Context's Activity with an Intent that is also provided.
	 * @param context the Context used to display the Dialog
	 * @param msgResId a resource id that represents the message to display
	 * @param positiveMsgResId a resource id that represents the text for the positive button
	 * @param negativeMsgResId a resource id that represents the text for the negative button
	 * @param startActivityIntent the Intent to start
	 */
	public static void showTwoButtonAlertDialog(final Context context, int msgResId, int positiveMsgResId, int negativeMsgResId,
			final Intent startActivityIntent)
	{
		// The strings are resolved before the dialog is built, so an invalid id throws
		// Resources.NotFoundException here.
		showTwoButtonAlertDialog(context, context.getString(msgResId), context.getString(positiveMsgResId),
				context.getString(negativeMsgResId), startActivityIntent);
	}

    /**
     * Both buttons start an activity, and the resource ids are handed to BbAlertDialog unresolved.
     */
    public static void showTwoButtonAlertDialog(final Context context, int msgResId, int positiveMsgResId, int negativeMsgResId,
                                                final Intent positiveButtonIntent, final Intent negativeButtonIntent) {

        DialogInterface.OnClickListener positiveButtonListener = new AlertDialog.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(positiveButtonIntent);
            }
        };

        DialogInterface.OnClickListener negativeButtonListener = new AlertDialog.OnClickListener(){

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                context.startActivity(negativeButtonIntent);
            }
        };

        BbAlertDialog alertDialog = new BbAlertDialog(context,0, msgResId, false, positiveMsgResId, positiveButtonListener, negativeMsgResId, negativeButtonListener);
        alertDialog.show();
    }

	/**
	 * An Activity is required because startActivityForResult exists only there. The result arrives
	 * in its onActivityResult with reqCode.
	 */
	public static void showTwoButtonAlertDialogForResult(final Activity activityContext, int msgResId, int positiveMsgResId, int negativeMsgResId,
			final Intent startActivityIntent, final int reqCode)
	{
		DialogInterface.OnClickListener positiveButtonListener = new AlertDialog.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				activityContext.startActivityForResult(startActivityIntent, reqCode);
			}
		};

		DialogInterface.OnClickListener negativeButtonListener = new AlertDialog.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.cancel();
			}
		};

		BbAlertDialog alertDialog = new BbAlertDialog(activityContext,0, msgResId, false, positiveMsgResId, positiveButtonListener, negativeMsgResId, negativeButtonListener);
		alertDialog.show();
	}

    /**
     * Attempts to get a valid Activity reference for the <i>owner</i> the given Dialog. The connection between a Dialog
     * and an <i>owner</i> Activity is not defined in the framework. Instead, developers can assign one Activity as
     * the owner, otherwise it defaults to the context of the Dialog.
     *
     * @param d The Dialog whose owner Activity is returned
     * @return The owner Activity or null if none can be derived
     */
    public static Activity getOwnerActivity(Dialog d) {
        // An owner Activity set explicitly on the dialog takes precedence over the context.
        Context context = d.getOwnerActivity();
        if ( context == null ) {
            // Only a context that is itself an Activity counts. A wrapper around one is not
            // unwrapped, so it yields null and an error log.
            context = (Context)d.getContext();
            if ( context instanceof Activity ) {
                context = (Activity)context;
            } else {
                Logr.error("Unable to get valid owner Activity for Dialog <" + d + ">");
                context = null;
            }
        }
        
        return (Activity)context;
    }
}
