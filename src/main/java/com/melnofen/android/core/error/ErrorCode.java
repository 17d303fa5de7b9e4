/*
 * Maps an int error code to the string resources for an error dialog's title and message, and to a
 * Bundle saying which buttons that dialog shows and what each one does. ErrorDialog calls all
 * three lookups with the code from its arguments, and ErrorUtil picks which code to pass. The
 * lookups share no state: each is a switch with a default, so any int, known or not, gets a
 * result.
 */
package com.melnofen.android.core.error;

import android.os.Bundle;

import com.melnofen.android.core.R;
import com.melnofen.android.core.log.Logr;

public class ErrorCode
{
    /**
     * Codes are plain ints from 1001 up; for activities without fragment support ErrorUtil also
     * passes the code to Activity.showDialog as the dialog id, so each value must stay unique.
     */
    public static final int UNEXPECTED_ERROR = 1001;
    public static final int BAD_REQUEST = 1002;
    public static final int TIMESTAMP_OUT_OF_RANGE = 1003;
    public static final int CONNECTION_TIMEOUT_ERROR = 1004;
    public static final int NOT_ALLOWED = 1005;
    public static final int UNKNOWN_HOST_EXCEPTION = 1006;
    public static final int SOCKET_EXCEPTION = 1007;
    public static final int SSL_EXCEPTION = 1008;
    public static final int NO_CONNECTION = 1009;
    public static final int API_DISABLED = 1010;
    public static final int LIST_ITEM_ERROR = 1011;
    public static final int CREATE_VIEW_ERROR = 1012;
    public static final int START_VIEW_ERROR = 1013;
    public static final int DATA_LOAD_ERROR = 1014;
    public static final int APP_LOAD_ERROR = 1015;
    public static final int CONNECTION_TIMEOUT_GET_ERROR = 1016;
    public static final int CONNECTION_TIMEOUT_POST_ERROR = 1017;
    public static final int MENU_CREATE_ERROR = 1018;
    public static final int MENU_CLICK_ERROR = 1019;
    public static final int CONTEXT_MENU_CREATE_ERROR = 1020;
    public static final int CONTEXT_MENU_CLICK_ERROR = 1021;
    public static final int STOP_VIEW_ERROR = 1022;
    public static final int UNAUTHORIZED_ACCESS = 1023;

    /**
     * Returns a resource id, not text; the caller resolves it with getString. Codes fall into four
     * title groups, and any unlisted code, such as UNEXPECTED_ERROR (1001) or 0, gets the generic
     * error title without logging.
     */
    public static int getTitle(int errorCode)
    {
        switch (errorCode)
        {
            case BAD_REQUEST:
            case CONNECTION_TIMEOUT_ERROR:
            case UNKNOWN_HOST_EXCEPTION:
            case SOCKET_EXCEPTION:
            case SSL_EXCEPTION:
            case NO_CONNECTION:
            case CONNECTION_TIMEOUT_GET_ERROR:
            case CONNECTION_TIMEOUT_POST_ERROR:
            // UNAUTHORIZED_ACCESS is grouped with the network failures, so it also gets their
            // title here and their retry and settings buttons in getButtonInfo.
            case UNAUTHORIZED_ACCESS:
                return R.string.error_title_network_error;
            case LIST_ITEM_ERROR:
            case CREATE_VIEW_ERROR:
            case START_VIEW_ERROR:
            case MENU_CREATE_ERROR:
            case MENU_CLICK_ERROR:
            case CONTEXT_MENU_CLICK_ERROR:
            case CONTEXT_MENU_CREATE_ERROR:
            case STOP_VIEW_ERROR:
                return R.string.error_title_view_error;
            case APP_LOAD_ERROR:
                return R.string.error_title_app_error;
            case TIMESTAMP_OUT_OF_RANGE:
            case NOT_ALLOWED:
            case API_DISABLED:
            case DATA_LOAD_ERROR:
                return R.string.error_title_data_error;
            default:
                return R.string.error;
        }
    }

    /**
     * Gives each known code its own message resource, though the three timeout codes share the GET
     * timeout text and the context menu codes reuse the plain menu messages. An unknown code, e.g.
     * 1001, is logged and gets the unknown-error message.
     */
    public static int getMessage(int errorCode)
    {
        switch (errorCode)
        {
            case BAD_REQUEST:
                return R.string.error_message_bad_request;
            case TIMESTAMP_OUT_OF_RANGE:
                return R.string.error_message_timestamp_error;
            case CONNECTION_TIMEOUT_ERROR:
                return R.string.error_message_connection_get_timeout;
            case CONNECTION_TIMEOUT_GET_ERROR:
                return R.string.error_message_connection_get_timeout;
            case CONNECTION_TIMEOUT_POST_ERROR:
                return R.string.error_message_connection_get_timeout;
            case NOT_ALLOWED:
                return R.string.error_message_not_allowed_error;
            case UNKNOWN_HOST_EXCEPTION:
                return R.string.error_message_unknown_host_exception_error;
            case SOCKET_EXCEPTION:
                return R.string.error_message_socket_exception_error;
            case SSL_EXCEPTION:
                return R.string.error_message_ssl_exception_error;
            case NO_CONNECTION:
                return R.string.error_message_no_connection_error;
            case API_DISABLED:
                return R.string.error_message_api_disabled_error;
            case LIST_ITEM_ERROR:
                return R.string.error_message_list_item_error;
            case CREATE_VIEW_ERROR:
                return R.string.error_message_create_view_error;
            case START_VIEW_ERROR:
                return R.string.error_message_start_view_error;
            case DATA_LOAD_ERROR:
                return R.string.error_message_data_load_error;
            case APP_LOAD_ERROR:
                return R.string.error_message_app_load_error;
            case MENU_CREATE_ERROR:
                return R.string.error_message_menu_create_error;
            case MENU_CLICK_ERROR:
                return R.string.error_message_menu_click_error;
            case CONTEXT_MENU_CLICK_ERROR:
                return R.string.error_message_menu_click_error;
            case CONTEXT_MENU_CREATE_ERROR:
                return R.string.error_message_menu_create_error;
            case STOP_VIEW_ERROR:
                return R.string.error_message_stop_view_error;
            case UNAUTHORIZED_ACCESS:
                return R.string.error_message_unauthorized_access;
            default:
                Logr.error("Undefined errorCode in getMessage: " + errorCode);
                return R.string.error_message_unknown_error;
        }
    }

    /**
     * Builds a new Bundle keyed by ErrorDialog's button constants. Keys left out read back as 0 in
     * the dialog, which means no text (the first button then says ok) and ErrorClickListener.NONE
     * for the listener.
     */
    public static Bundle getButtonInfo(int errorCode)
    {
        Bundle bundle = new Bundle();

        switch (errorCode)
        {
            case BAD_REQUEST:
            case CONNECTION_TIMEOUT_ERROR:
            case UNKNOWN_HOST_EXCEPTION:
            case SOCKET_EXCEPTION:
            case SSL_EXCEPTION:
            case NO_CONNECTION:
            case CONNECTION_TIMEOUT_GET_ERROR:
            case CONNECTION_TIMEOUT_POST_ERROR:
            case UNAUTHORIZED_ACCESS:
                // First button keeps its default text and closes the activity; second retries the
                // load; third opens wireless settings. For example, NO_CONNECTION (1009) yields
                // three visible buttons.
                bundle.putInt(ErrorDialog.FIRST_BUTTON_LISTENER, ErrorDialog.ErrorClickListener.FINISH_ACTIVITY);
                bundle.putInt(ErrorDialog.SECOND_BUTTON_TEXT, R.string.retry);
                bundle.putInt(ErrorDialog.SECOND_BUTTON_LISTENER, ErrorDialog.ErrorClickListener.RETRY_DATA_LOAD);
                bundle.putInt(ErrorDialog.THIRD_BUTTON_TEXT, R.string.open_network_settings);
                bundle.putInt(ErrorDialog.THIRD_BUTTON_LISTENER, ErrorDialog.ErrorClickListener.OPEN_NETWORK_SETTINGS);
                break;
            // For these failures the screen cannot be used, so the only button closes the
            // activity.
            case TIMESTAMP_OUT_OF_RANGE:
            case CREATE_VIEW_ERROR:
            case START_VIEW_ERROR:
            case DATA_LOAD_ERROR:
            case APP_LOAD_ERROR:
                bundle.putInt(ErrorDialog.FIRST_BUTTON_LISTENER, ErrorDialog.ErrorClickListener.FINISH_ACTIVITY);
                break;
            // All other codes, including menu, list item and UNEXPECTED_ERROR, get one button that
            // only dismisses the dialog, leaving the user on the same screen.
            default:
                bundle.putInt(ErrorDialog.FIRST_BUTTON_LISTENER, ErrorDialog.ErrorClickListener.DISMISS_DIALOG);
                break;
        }

        return bundle;
    }
}
