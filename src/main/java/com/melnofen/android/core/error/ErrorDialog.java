/*
 * Shows an error as a support-library DialogFragment whose title, message and up to three buttons
 * all follow from the int passed in its arguments under ERROR_CODE. onCreate reads that code and
 * copies button texts and listener codes from getButtonInfo into fields. onCreateView then
 * resolves the title and message through getTitle and getMessage and wires each button through
 * getClickListener, which asks ErrorClickListener to turn a listener code into a
 * View.OnClickListener. These four protected hooks delegate to ErrorCode and may be overridden by
 * subclasses, which ErrorUtil's generic showDialog accepts. The fragment lifecycle runs onCreate
 * before onCreateView, so the fields are filled before any view reads them.
 */
package com.melnofen.android.core.error;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.melnofen.android.core.R;
import com.melnofen.android.core.activity.DataActivityInterface;
import com.melnofen.android.core.activity.StandardFragmentActivity;
import com.melnofen.android.core.fragment.DataFragmentInterface;
import com.melnofen.android.core.log.Logr;

import java.util.ArrayList;

public class ErrorDialog extends DialogFragment
{
    /**
     * ERROR_CODE is the key in the fragment arguments; the six button keys are read from the
     * Bundle returned by getButtonInfo.
     */
    public static final String ERROR_CODE = "ERROR_CODE";
    public static final String FIRST_BUTTON_TEXT = "FIRST_BUTTON_TEXT";
    public static final String SECOND_BUTTON_TEXT = "SECOND_BUTTON_TEXT";
    public static final String THIRD_BUTTON_TEXT = "THIRD_BUTTON_TEXT";
    public static final String FIRST_BUTTON_LISTENER = "FIRST_BUTTON_LISTENER";
    public static final String SECOND_BUTTON_LISTENER = "SECOND_BUTTON_LISTENER";
    public static final String THIRD_BUTTON_LISTENER = "THIRD_BUTTON_LISTENER";

    /**
     * Defaults apply when no button info is found: a text of 0 means none was given, and NONE
     * means the button gets no click handler.
     */
    protected int _errorCode = ErrorCode.UNEXPECTED_ERROR;
    protected int _firstButtonText;
    protected int _secondButtonText;
    protected int _thirdButtonText;
    protected int _firstButtonListener = ErrorClickListener.NONE;
    protected int _secondButtonListener = ErrorClickListener.NONE;
    protected int _thirdButtonListener = ErrorClickListener.NONE;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        if (args != null)
        {
            // getInt yields 0 when the key is absent, so arguments without ERROR_CODE leave code
            // 0, which gets the generic title and unknown-error message.
            _errorCode = args.getInt(ERROR_CODE);
        }
        else
        {
            Logr.error("No arguments were passed to BbErrorDialog!");
            _errorCode = ErrorCode.UNEXPECTED_ERROR;
        }

        // An overriding getButtonInfo may return null; the fields then keep their defaults, giving
        // just an ok button that does nothing when clicked.
        Bundle buttonBundle = getButtonInfo();
        if (buttonBundle != null)
        {
            _firstButtonText = buttonBundle.getInt(FIRST_BUTTON_TEXT);
            _secondButtonText = buttonBundle.getInt(SECOND_BUTTON_TEXT);
            _thirdButtonText = buttonBundle.getInt(THIRD_BUTTON_TEXT);
            _firstButtonListener = buttonBundle.getInt(FIRST_BUTTON_LISTENER);
            _secondButtonListener = buttonBundle.getInt(SECOND_BUTTON_LISTENER);
            _thirdButtonListener = buttonBundle.getInt(THIRD_BUTTON_LISTENER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.error_dialog, container);

        Context context = rootView.getContext();
        String title = getTitle();
        // The title is set on the dialog window, not in the inflated layout, which holds only the
        // message and buttons.
        getDialog().setTitle(title);

        TextView errorText = (TextView) rootView.findViewById(R.id.message);
        String message = getMessage();
        errorText.setText(message);

        Button button = (Button) rootView.findViewById(R.id.first_button);
        if (button != null)
        {
            // The first button is always shown; with no text id it reads ok, and with NONE as its
            // listener clicking it leaves the dialog open.
            if (_firstButtonText > 0)
            {
                button.setText(context.getString(_firstButtonText));
            }
            else
            {
                button.setText(context.getString(R.string.ok));
            }

            if (_firstButtonListener != ErrorClickListener.NONE)
            {
                button.setOnClickListener(getClickListener(_firstButtonListener));
            }
        }

        button = (Button) rootView.findViewById(R.id.second_button);
        if (button != null)
        {
            // The second button appears only when both a text and a listener are set, and is
            // otherwise set to GONE, so its visibility in the layout file does not matter. For
            // example, the default bundle from ErrorCode sets only the first listener, so this
            // button is hidden.
            if ( _secondButtonText > 0 && _secondButtonListener != ErrorClickListener.NONE)
            {
                button.setText(context.getString(_secondButtonText));
                button.setOnClickListener(getClickListener(_secondButtonListener));
                button.setVisibility(View.VISIBLE);
            }
            else
            {
                button.setVisibility(View.GONE);
            }
        }

        button = (Button) rootView.findViewById(R.id.third_button);
        if (button != null)
        {
            // Same rule as the second button: needs both a text and a listener to be visible.
            if ( _thirdButtonText > 0 && _thirdButtonListener != ErrorClickListener.NONE)
            {
                button.setText(context.getString(_thirdButtonText));
                button.setOnClickListener(getClickListener(_thirdButtonListener));
                button.setVisibility(View.VISIBLE);
            }
            else
            {
                button.setVisibility(View.GONE);
            }
        }

        return rootView;
    }

    /**
     * Uses getActivity(), so these hooks can only run while the fragment is attached.
     */
    protected String getTitle()
    {
        return getActivity().getString(ErrorCode.getTitle(_errorCode));
    }

    protected String getMessage()
    {
        return getActivity().getString(ErrorCode.getMessage(_errorCode));
    }

    protected Bundle getButtonInfo()
    {
        return ErrorCode.getButtonInfo(_errorCode);
    }

    /**
     * Can return null for an unknown listener code; setOnClickListener(null) then leaves the
     * button without a handler.
     */
    protected View.OnClickListener getClickListener(int listenerCode)
    {
        return ErrorClickListener.getListener(listenerCode, this, getActivity());
    }

    /**
     * Button actions are int codes so they can be stored in a Bundle; getListener turns a code
     * into the matching click handler.
     */
    public static class ErrorClickListener
    {
        public static final int NONE = 0;
        public static final int DISMISS_DIALOG = 101;
        public static final int FINISH_ACTIVITY = 102;
        public static final int OPEN_NETWORK_SETTINGS = 103;
        public static final int RETRY_DATA_LOAD = 104;

        /**
         * Every listener it builds dismisses the dialog first and then acts on the activity
         * captured here. NONE and any other unknown code are logged and return null.
         */
        protected static View.OnClickListener getListener (int listenerCode, final ErrorDialog dialog, final FragmentActivity activity)
        {
            View.OnClickListener listener = null;
            switch (listenerCode)
            {
                case DISMISS_DIALOG:
                    listener = new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                        }
                    };
                    break;
                case FINISH_ACTIVITY:
                    listener = new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            activity.finish();
                        }
                    };
                    break;
                case OPEN_NETWORK_SETTINGS:
                    listener = new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            // The activity is not finished, so when the user returns from settings
                            // they land on the same screen and can retry.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            activity.startActivity(intent);
                        }
                    };
                    break;
                // Restarts loading only where nothing has been shown yet: the activity if it has
                // not been populated, and each resumed fragment that has not. The two checks are
                // separate, so one click can reload both an activity and its fragments, while
                // populated ones are skipped.
                case RETRY_DATA_LOAD:
                    listener = new View.OnClickListener()
                    {
                        public void onClick(View v)
                        {
                            dialog.dismiss();
                            if (activity instanceof DataActivityInterface)
                            {
                                if (!((DataActivityInterface)activity).hasBeenPopulated())
                                {
                                    ((DataActivityInterface)activity).startDataLoad();
                                }
                            }
                            if ( activity instanceof StandardFragmentActivity)
                            {
                                ArrayList<Fragment> fragments = ((StandardFragmentActivity)activity).getResumedFragments();
                                for (Fragment frag : fragments)
                                {
                                    if (frag instanceof DataFragmentInterface)
                                    {
                                        if (!((DataFragmentInterface)frag).hasBeenPopulated())
                                        {
                                            ((DataFragmentInterface)frag).startDataLoad();
                                        }
                                    }
                                }
                            }
                        }
                    };
                    break;
                default:
                    // Leaves listener null, which the caller passes straight to the button.
                    Logr.error("Called ErrorClickListener.getListener with an unimplemented listenerCode");
                    break;
            }

            return listener;
        }
    }
}
