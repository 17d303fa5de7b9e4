/*
 * Turns a short resource key into an Android drawable, string or color id, and prefers an entry
 * tied to the current campus or module over a general one. initializeTCR fills three static
 * name-to-id tables once, through the private constructor, and stores a Context. setAppDescriptor
 * stores the descriptor that reports the current campus and module. Every public getter goes
 * through getResource, which tries four composed keys in a fixed order and gives 0 on a miss. The
 * getters then hand back the caller's own fallback id for any result that is not positive, so a
 * lookup made before setup still yields an id.
 */
package com.melnofen.android.mosaic_shared.util;

import android.content.Context;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;

import java.util.HashMap;

/**
 * All state lives in static fields. The single instance exists only so that the constructor runs
 * once and so that getResource can test whether setup has happened. Callers never receive the
 * instance; they call the static getters, and each getter takes the bundled id to use when no
 * mapped entry applies.
 */
public class TCR {
    /**
     * Stays null until initializeTCR runs. While it is null, the four-argument getResource logs an
     * error and returns 0 for every lookup, so each public getter returns its codeResourceID
     * argument instead.
     */
    private static TCR _instance = null;
    /**
     * Maps full resource names such as mosaic_ok to R.string ids. Each key carries its own prefix:
     * mosaic_ for general entries, mosaic_module plus an ID for module entries, and mosaic_campus
     * plus an ID for campus overrides, sometimes followed by a module part. getResource matches
     * its composed keys against these prefixed names character for character.
     */
    private static HashMap<String, Integer> _stringMap;
    /**
     * Uses the same naming scheme for R.drawable ids. The campus override entries point at
     * resources whose names differ from the key, so this map is the only link between the name a
     * caller asks for and the resource that is returned.
     */
    private static HashMap<String, Integer> _drawableMap;
    /**
     * Holds R.color ids in ten entries. Three are general launch-image gradient colors and seven
     * are keyed to campus 232, so a campus without its own entries only ever gets the three
     * general colors.
     */
    private static HashMap<String, Integer> _colorMap;
    
    /**
     * getResource only tests this field for null. initializeTCR stores whatever it is given, null
     * included, and a later call overwrites the earlier value.
     */
    private static Context _context;
    /**
     * Supplies the current campus and module to the two-argument getters. While it is null those
     * getters log an error and return their fallback id. The overloads that take a Campus and
     * Module or explicit IDs never read this field.
     */
    private static AppDescriptor _descriptor;
    
    /**
     * Stores the descriptor used by the two-argument getters. A null argument is logged and still
     * stored, which clears any earlier descriptor, so later two-argument lookups get 0 from
     * getResource and callers get their codeResourceID. Because both setup methods only write
     * static fields, they may be called in either order.
     */
    public static void setAppDescriptor(AppDescriptor desc) {
        if(desc == null) {
            Logr.error("********** TCR: APPDESCRIPTOR NULL **********");
        }
        _descriptor =desc;
    }

    /**
     * Fills the three tables with every known key. It runs only from initializeTCR, and only while
     * _instance is null, so in practice it runs once. To make a new resource reachable by lookup,
     * add one put here with the full key, prefixes included.
     */
    private TCR() {
        // The maps are created here rather than at their field declarations, so they exist only
        // after initializeTCR has run. getResource checks _instance before it touches them.
        _stringMap = new HashMap<String, Integer>();
        _drawableMap = new HashMap<String, Integer>();
        _colorMap = new HashMap<String, Integer>();
        
        // These widget row icons are general entries, found at the last lookup step. For key
        // widget_news_row_icon with campus 232 and module 4, the lookup tries
        // mosaic_campus232_module4_widget_news_row_icon, then
        // mosaic_campus232_widget_news_row_icon, then mosaic_module4_widget_news_row_icon. All
        // three are absent, so it matches mosaic_widget_news_row_icon.
        _drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
        _drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
        _drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
        _drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
        _drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);
        // No campus or module variant of app_icon is in this table, so key app_icon resolves to
        // this entry whatever IDs are current.
        _drawableMap.put("mosaic_app_icon", R.drawable.mosaic_app_icon);
        // These puts repeat keys already added above, with the same ids. HashMap.put replaces the
        // value stored under an existing key, so the table still holds one entry per name and
        // lookups give the same result.
        _drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
        _drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
        _drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
        _drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
        _drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);
        _drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
        _drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
        _drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
        _drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
        _drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);
        _drawableMap.put("mosaic_widget_courses_row_icon", R.drawable.mosaic_widget_courses_row_icon);
        _drawableMap.put("mosaic_widget_directory_row_icon", R.drawable.mosaic_widget_directory_row_icon);
        _drawableMap.put("mosaic_widget_library_row_icon", R.drawable.mosaic_widget_library_row_icon);
        _drawableMap.put("mosaic_widget_maps_row_icon", R.drawable.mosaic_widget_maps_row_icon);
        _drawableMap.put("mosaic_widget_news_row_icon", R.drawable.mosaic_widget_news_row_icon);
        // Key launch_image reaches this general entry at the fourth step for any campus and
        // module, because no prefixed variant of it exists.
        _drawableMap.put("mosaic_launch_image", R.drawable.mosaic_launch_image);
        // Campus 232 overrides start here. Each key is the name a caller asks for under that
        // campus, and each id points at a separately named resource. Key
        // widget_rss_medium_background with campus 232 and any module misses the first composed
        // key and matches at the second. With an empty campus ID the second key becomes
        // mosaic_campus_widget_rss_medium_background, nothing matches, and the caller's fallback
        // is used.
        _drawableMap.put("mosaic_campus232_widget_rss_medium_background", R.drawable.mosaic_override_aa82509eb42fa8848b579a66efd09d5d);
        _drawableMap.put("mosaic_campus232_widget_row_activity_background", R.drawable.mosaic_override_c74dbd1af28eb9ac1283bc7782d9a718);
        _drawableMap.put("mosaic_campus232_widget_row_background", R.drawable.mosaic_override_1212727126cb72b963b0058cf133e5be);
        // about_logo and springboard_background_logo exist only as campus 232 entries. For any
        // other campus, the four composed keys for these names all miss and getResource returns 0.
        _drawableMap.put("mosaic_campus232_about_logo", R.drawable.mosaic_override_d1372844ec862abced1aea092df33053);
        _drawableMap.put("mosaic_campus232_springboard_background_logo", R.drawable.mosaic_override_7f127a4abeffae312d6826d0e6b02cb5);
        // Springboard icons keyed by both campus and module. Key 61108_sb_sdk with campus 232 and
        // module 19 matches mosaic_campus232_module19_61108_sb_sdk at the first step. The same
        // entry is also reached with key module19_61108_sb_sdk and campus 232 under any module,
        // because the second step builds mosaic_campus232_ followed by the key.
        _drawableMap.put("mosaic_campus232_module19_61108_sb_sdk", R.drawable.mosaic_override_a2913ed641a90afdf996c4d427aaa35c);
        _drawableMap.put("mosaic_campus232_module19_61118_sb_sdk", R.drawable.mosaic_override_964eec0d5484daddca209dcdcbd6ed9c);
        _drawableMap.put("mosaic_campus232_module19_61356_sb_sdk", R.drawable.mosaic_override_45fe4272429303daa159a58f8c6ba324);
        _drawableMap.put("mosaic_campus232_module19_61109_sb_sdk", R.drawable.mosaic_override_1b59d3a1074c1794fbb6c3db92c5587a);
        // One icon per module under campus 232. With campus 232, key sb_learn matches at the first
        // step under module 14, sb_courses under 10, sb_directory under 3, sb_events under 9,
        // sb_library under 7, sb_maps under 1 and sb_news under 4. A mismatched pair, such as
        // sb_learn with module 10, falls through all four steps and gives 0.
        _drawableMap.put("mosaic_campus232_module14_sb_learn", R.drawable.mosaic_override_668e06858859488f19e1ea975bef5c40);
        _drawableMap.put("mosaic_campus232_module19_61110_sb_sdk", R.drawable.mosaic_override_a47a5653988c8ba3bd706923c609a2c5);
        _drawableMap.put("mosaic_campus232_module10_sb_courses", R.drawable.mosaic_override_6c4a5ef478ddd40c2cefac9972c93745);
        _drawableMap.put("mosaic_campus232_module3_sb_directory", R.drawable.mosaic_override_73f316ba83f64a3e03e95cfa7cbc66fc);
        _drawableMap.put("mosaic_campus232_module9_sb_events", R.drawable.mosaic_override_b21822ce79dd86f59df09569be394c3b);
        _drawableMap.put("mosaic_campus232_module7_sb_library", R.drawable.mosaic_override_28c61f4db46654199112e7bc414a2f0b);
        _drawableMap.put("mosaic_campus232_module1_sb_maps", R.drawable.mosaic_override_52c46ebff32b65b83151def677e821d5);
        _drawableMap.put("mosaic_campus232_module4_sb_news", R.drawable.mosaic_override_5e38bd6d1cdbe524571de789bf79485c);
        // The order of puts has no effect on lookups. Each key appears once in its final state,
        // and a lookup depends only on the composed key.
        _drawableMap.put("mosaic_campus232_module19_61107_sb_sdk", R.drawable.mosaic_override_35e1f606b927392e2036a14b7a3797a3);
        
        // General strings start here. Each key is mosaic_ followed by the name a caller passes, so
        // key central_app_name reaches mosaic_central_app_name at the fourth step whenever no
        // campus or module variant matches first.
        _stringMap.put("mosaic_central_app_name", R.string.mosaic_central_app_name);
        // No campus or module variant of any _app_label key is in the table. A lookup for
        // news_app_label therefore reaches this general entry whatever campus and module are
        // current.
        _stringMap.put("mosaic_athletics_app_label", R.string.mosaic_athletics_app_label);
        _stringMap.put("mosaic_courses_app_label", R.string.mosaic_courses_app_label);
        _stringMap.put("mosaic_directory_app_label", R.string.mosaic_directory_app_label);
        _stringMap.put("mosaic_maps_app_label", R.string.mosaic_maps_app_label);
        _stringMap.put("mosaic_news_app_label", R.string.mosaic_news_app_label);
        _stringMap.put("mosaic_learn_app_label", R.string.mosaic_learn_app_label);
        _stringMap.put("mosaic_library_app_label", R.string.mosaic_library_app_label);
        _stringMap.put("mosaic_emergency_app_label", R.string.mosaic_emergency_app_label);
        _stringMap.put("mosaic_events_app_label", R.string.mosaic_events_app_label);
        _stringMap.put("mosaic_photos_app_label", R.string.mosaic_photos_app_label);
        _stringMap.put("mosaic_places_app_label", R.string.mosaic_places_app_label);
        _stringMap.put("mosaic_tube_app_label", R.string.mosaic_tube_app_label);
        _stringMap.put("mosaic_link_app_label", R.string.mosaic_link_app_label);
        _stringMap.put("mosaic_sdk_app_label", R.string.mosaic_sdk_app_label);
        // URI error messages. Key uri_unknown_module with campus 232 and module 14 builds
        // mosaic_campus232_module14_uri_unknown_module, mosaic_campus232_uri_unknown_module and
        // mosaic_module14_uri_unknown_module. All three are absent, so this general entry is
        // returned.
        _stringMap.put("mosaic_uri_unexpected_error", R.string.mosaic_uri_unexpected_error);
        _stringMap.put("mosaic_uri_unknown_verb", R.string.mosaic_uri_unknown_verb);
        _stringMap.put("mosaic_uri_unknown_module", R.string.mosaic_uri_unknown_module);
        _stringMap.put("mosaic_uri_missing_verb", R.string.mosaic_uri_missing_verb);
        _stringMap.put("mosaic_uri_missing_module", R.string.mosaic_uri_missing_module);
        _stringMap.put("mosaic_uri_module_not_in_campus", R.string.mosaic_uri_module_not_in_campus);
        _stringMap.put("mosaic_uri_missing_campusid_from_multicampus", R.string.mosaic_uri_missing_campusid_from_multicampus);
        _stringMap.put("mosaic_uri_invalid_campusid", R.string.mosaic_uri_invalid_campusid);
        _stringMap.put("mosaic_uri_campus_does_not_have_module", R.string.mosaic_uri_campus_does_not_have_module);
        _stringMap.put("mosaic_uri_display_with_no_query", R.string.mosaic_uri_display_with_no_query);
        // Search hints for each area. search_courses also has a module 14 entry further down. With
        // module 14 the lookup stops there at the third step; with module 10 it continues on to
        // this entry.
        _stringMap.put("mosaic_search_maps", R.string.mosaic_search_maps);
        _stringMap.put("mosaic_search_directory", R.string.mosaic_search_directory);
        _stringMap.put("mosaic_search_library", R.string.mosaic_search_library);
        _stringMap.put("mosaic_search_courses", R.string.mosaic_search_courses);
        _stringMap.put("mosaic_search_news", R.string.mosaic_search_news);
        _stringMap.put("mosaic_search_modulename", R.string.mosaic_search_modulename);
        // About-screen and build strings. build_information and build_information_line2 are
        // separate keys, because lookups compare whole names and never match on a prefix.
        _stringMap.put("mosaic_about_link_header", R.string.mosaic_about_link_header);
        _stringMap.put("mosaic_about_email_header", R.string.mosaic_about_email_header);
        _stringMap.put("mosaic_created_by", R.string.mosaic_created_by);
        _stringMap.put("mosaic_bb_mobile", R.string.mosaic_bb_mobile);
        _stringMap.put("mosaic_mobile_url", R.string.mosaic_mobile_url);
        _stringMap.put("mosaic_mobile_feedback_email", R.string.mosaic_mobile_feedback_email);
        _stringMap.put("mosaic_build_information", R.string.mosaic_build_information);
        _stringMap.put("mosaic_build_information_line2", R.string.mosaic_build_information_line2);
        _stringMap.put("mosaic_build_version", R.string.mosaic_build_version);
        _stringMap.put("mosaic_build_timestamp", R.string.mosaic_build_timestamp);
        // widget_search_too_short is a separate key from search_too_short and from the module 4
        // version of search_too_short. A lookup only reaches entries whose names end in exactly
        // the key it was given.
        _stringMap.put("mosaic_widget_search_too_short", R.string.mosaic_widget_search_too_short);
        // Campus selection strings exist only in general form. With campus 232 the second step
        // builds mosaic_campus232_choose_campus, which is absent, so every campus gets this entry.
        _stringMap.put("mosaic_choose_campus", R.string.mosaic_choose_campus);
        _stringMap.put("mosaic_change_campus", R.string.mosaic_change_campus);
        _stringMap.put("mosaic_campus_change_hint", R.string.mosaic_campus_change_hint);
        _stringMap.put("mosaic_api_switch_test_live", R.string.mosaic_api_switch_test_live);
        _stringMap.put("mosaic_dialog_text", R.string.mosaic_dialog_text);
        _stringMap.put("mosaic_dialog_accept_label", R.string.mosaic_dialog_accept_label);
        _stringMap.put("mosaic_dialog_decline_label", R.string.mosaic_dialog_decline_label);
        // Key list_item_error has this campus 232 entry and a module 14 entry further down, but no
        // general entry. Campus 232 with module 14 returns this one at the second step. An empty
        // campus with module 14 returns the module entry at the third step. An empty campus with
        // any other module returns 0.
        _stringMap.put("mosaic_campus232_list_item_error", R.string.mosaic_campus232_list_item_error);
        // data_load_error has this general entry and a module 14 entry. With campus 232 and module
        // 14, the module entry wins at the third step, because no campus 232 variant exists. With
        // module 10, this general entry is returned at the fourth step.
        _stringMap.put("mosaic_data_load_error", R.string.mosaic_data_load_error);
        // create_view_error follows the list_item_error pattern: a campus 232 entry here, a module
        // 14 entry later, and nothing general. A campus other than 232 with a module other than 14
        // therefore gets 0.
        _stringMap.put("mosaic_campus232_create_view_error", R.string.mosaic_campus232_create_view_error);
        _stringMap.put("mosaic_start_view_error", R.string.mosaic_start_view_error);
        _stringMap.put("mosaic_app_load_error", R.string.mosaic_app_load_error);
        _stringMap.put("mosaic_menu_create_error", R.string.mosaic_menu_create_error);
        _stringMap.put("mosaic_menu_click_error", R.string.mosaic_menu_click_error);
        // unknown_host_exception_error has the same shape, with a campus 232 override here, a
        // module 14 default later and no general entry.
        _stringMap.put("mosaic_campus232_unknown_host_exception_error", R.string.mosaic_campus232_unknown_host_exception_error);
        _stringMap.put("mosaic_launch_app_click", R.string.mosaic_launch_app_click);
        _stringMap.put("mosaic_loading", R.string.mosaic_loading);
        // Many of the login and logout strings from here to submit_login also have module 14
        // entries further down. Whenever module 14 is current and no campus override exists, those
        // entries are chosen at the third step. cancel_login and open_network_settings have no
        // such copy.
        _stringMap.put("mosaic_loggingin", R.string.mosaic_loggingin);
        _stringMap.put("mosaic_ok", R.string.mosaic_ok);
        // confirm_logout_message has no general entry. With campus 232 this override is chosen at
        // the second step even when module 14 is current and
        // mosaic_module14_confirm_logout_message exists, because campus-only overrides are tried
        // before module defaults.
        _stringMap.put("mosaic_campus232_confirm_logout_message", R.string.mosaic_campus232_confirm_logout_message);
        _stringMap.put("mosaic_cancel_login", R.string.mosaic_cancel_login);
        _stringMap.put("mosaic_retry", R.string.mosaic_retry);
        _stringMap.put("mosaic_open_network_settings", R.string.mosaic_open_network_settings);
        _stringMap.put("mosaic_logout", R.string.mosaic_logout);
        _stringMap.put("mosaic_confirm_logout", R.string.mosaic_confirm_logout);
        _stringMap.put("mosaic_logging_out", R.string.mosaic_logging_out);
        _stringMap.put("mosaic_cancelling", R.string.mosaic_cancelling);
        _stringMap.put("mosaic_username", R.string.mosaic_username);
        _stringMap.put("mosaic_enter_username_pass", R.string.mosaic_enter_username_pass);
        _stringMap.put("mosaic_login_failed", R.string.mosaic_login_failed);
        _stringMap.put("mosaic_login_unexpected_fail", R.string.mosaic_login_unexpected_fail);
        _stringMap.put("mosaic_please_login", R.string.mosaic_please_login);
        _stringMap.put("mosaic_remember_credentials", R.string.mosaic_remember_credentials);
        _stringMap.put("mosaic_password", R.string.mosaic_password);
        _stringMap.put("mosaic_submit_login", R.string.mosaic_submit_login);
        _stringMap.put("mosaic_click_here", R.string.mosaic_click_here);
        _stringMap.put("mosaic_startupText", R.string.mosaic_startupText);
        _stringMap.put("mosaic_startupTextYesButton", R.string.mosaic_startupTextYesButton);
        _stringMap.put("mosaic_startupTextNoButton", R.string.mosaic_startupTextNoButton);
        // about_app and update_app are general, while their _header keys exist here only as campus
        // 232 entries. Module 14 has its own copies of all four. With campus 232 and module 14,
        // the header keys still match the campus override first, and the other two go to module
        // 14.
        _stringMap.put("mosaic_about_app", R.string.mosaic_about_app);
        _stringMap.put("mosaic_campus232_about_app_header", R.string.mosaic_campus232_about_app_header);
        _stringMap.put("mosaic_update_app", R.string.mosaic_update_app);
        _stringMap.put("mosaic_campus232_update_app_header", R.string.mosaic_campus232_update_app_header);
        _stringMap.put("mosaic_new_in_this_version", R.string.mosaic_new_in_this_version);
        _stringMap.put("mosaic_dismiss", R.string.mosaic_dismiss);
        // The add-account strings and account_bad_password also have module 14 copies. Those
        // copies are chosen at the third step when the module ID is 14 and no campus override
        // matches.
        _stringMap.put("mosaic_add_account_dont_show_again", R.string.mosaic_add_account_dont_show_again);
        _stringMap.put("mosaic_add_account_title", R.string.mosaic_add_account_title);
        _stringMap.put("mosaic_add_account_message", R.string.mosaic_add_account_message);
        _stringMap.put("mosaic_add_account_add", R.string.mosaic_add_account_add);
        _stringMap.put("mosaic_account_bad_password", R.string.mosaic_account_bad_password);
        // Release notes are keyed by version. The general set ends at 3_1_2, and the module 14 set
        // also has 4_0. Key release_notes_4_0 therefore resolves only when the module ID is 14 and
        // gives 0 otherwise.
        _stringMap.put("mosaic_release_notes_1_5_1", R.string.mosaic_release_notes_1_5_1);
        _stringMap.put("mosaic_release_notes_1_5_2", R.string.mosaic_release_notes_1_5_2);
        _stringMap.put("mosaic_release_notes_1_5_3", R.string.mosaic_release_notes_1_5_3);
        _stringMap.put("mosaic_release_notes_2_0", R.string.mosaic_release_notes_2_0);
        _stringMap.put("mosaic_release_notes_2_1", R.string.mosaic_release_notes_2_1);
        _stringMap.put("mosaic_release_notes_2_2", R.string.mosaic_release_notes_2_2);
        _stringMap.put("mosaic_release_notes_2_3", R.string.mosaic_release_notes_2_3);
        _stringMap.put("mosaic_release_notes_2_4", R.string.mosaic_release_notes_2_4);
        _stringMap.put("mosaic_release_notes_2_4_1", R.string.mosaic_release_notes_2_4_1);
        _stringMap.put("mosaic_release_notes_2_4_2", R.string.mosaic_release_notes_2_4_2);
        _stringMap.put("mosaic_release_notes_3_0", R.string.mosaic_release_notes_3_0);
        _stringMap.put("mosaic_release_notes_3_0_1", R.string.mosaic_release_notes_3_0_1);
        _stringMap.put("mosaic_release_notes_3_1", R.string.mosaic_release_notes_3_1);
        _stringMap.put("mosaic_release_notes_3_1_1", R.string.mosaic_release_notes_3_1_1);
        _stringMap.put("mosaic_release_notes_3_1_2", R.string.mosaic_release_notes_3_1_2);
        // Navigation tab labels exist only in general form. No prefixed variant of
        // navigation_recent, navigation_search or navigation_favorites is in the table, so every
        // campus and module gets these ids.
        _stringMap.put("mosaic_navigation_recent", R.string.mosaic_navigation_recent);
        _stringMap.put("mosaic_navigation_search", R.string.mosaic_navigation_search);
        _stringMap.put("mosaic_navigation_favorites", R.string.mosaic_navigation_favorites);
        // Connection and permission errors. The error_message_ keys later in this table are
        // separate entries with longer names. A caller asking for not_allowed_error never receives
        // the id stored under error_message_not_allowed_error, and the same holds for
        // connection_get_timeout.
        _stringMap.put("mosaic_not_allowed_error", R.string.mosaic_not_allowed_error);
        _stringMap.put("mosaic_api_disabled_error", R.string.mosaic_api_disabled_error);
        _stringMap.put("mosaic_connection_get_timeout", R.string.mosaic_connection_get_timeout);
        _stringMap.put("mosaic_connection_post_timeout", R.string.mosaic_connection_post_timeout);
        _stringMap.put("mosaic_ssl_exception_error", R.string.mosaic_ssl_exception_error);
        _stringMap.put("mosaic_expected_ssl_exception_error", R.string.mosaic_expected_ssl_exception_error);
        _stringMap.put("mosaic_expected_ssl_froyo_exception_error", R.string.mosaic_expected_ssl_froyo_exception_error);
        _stringMap.put("mosaic_socket_exception_error", R.string.mosaic_socket_exception_error);
        _stringMap.put("mosaic_no_connection_error", R.string.mosaic_no_connection_error);
        _stringMap.put("mosaic_error", R.string.mosaic_error);
        _stringMap.put("mosaic_page_failed_to_load", R.string.mosaic_page_failed_to_load);
        _stringMap.put("mosaic_unable_to_connect_to_server", R.string.mosaic_unable_to_connect_to_server);
        _stringMap.put("mosaic_carrier_access_forbidden", R.string.mosaic_carrier_access_forbidden);
        _stringMap.put("mosaic_wifi_access_forbidden", R.string.mosaic_wifi_access_forbidden);
        _stringMap.put("mosaic_sprint_no_error", R.string.mosaic_sprint_no_error);
        _stringMap.put("mosaic_sprint_not_sprint", R.string.mosaic_sprint_not_sprint);
        _stringMap.put("mosaic_sprint_unknown_error", R.string.mosaic_sprint_unknown_error);
        _stringMap.put("mosaic_no_description", R.string.mosaic_no_description);
        _stringMap.put("mosaic_no_results", R.string.mosaic_no_results);
        _stringMap.put("mosaic_not_available", R.string.mosaic_not_available);
        _stringMap.put("mosaic_in_the_future", R.string.mosaic_in_the_future);
        // Relative-time words come as separate singular and plural keys, such as minute and
        // minutes. The caller picks the key; this class does no pluralising. Key day with module 9
        // resolves to mosaic_module9_day at the third step, so this general mosaic_day is not
        // reached.
        _stringMap.put("mosaic_moments_ago", R.string.mosaic_moments_ago);
        _stringMap.put("mosaic_blank_ago", R.string.mosaic_blank_ago);
        _stringMap.put("mosaic_yesterday", R.string.mosaic_yesterday);
        _stringMap.put("mosaic_second", R.string.mosaic_second);
        _stringMap.put("mosaic_seconds", R.string.mosaic_seconds);
        _stringMap.put("mosaic_minute", R.string.mosaic_minute);
        _stringMap.put("mosaic_minutes", R.string.mosaic_minutes);
        _stringMap.put("mosaic_hour", R.string.mosaic_hour);
        _stringMap.put("mosaic_hours", R.string.mosaic_hours);
        _stringMap.put("mosaic_day", R.string.mosaic_day);
        _stringMap.put("mosaic_days", R.string.mosaic_days);
        _stringMap.put("mosaic_week", R.string.mosaic_week);
        _stringMap.put("mosaic_weeks", R.string.mosaic_weeks);
        _stringMap.put("mosaic_month", R.string.mosaic_month);
        _stringMap.put("mosaic_months", R.string.mosaic_months);
        _stringMap.put("mosaic_year", R.string.mosaic_year);
        _stringMap.put("mosaic_years", R.string.mosaic_years);
        _stringMap.put("mosaic_view_rich_content", R.string.mosaic_view_rich_content);
        // Only the id is returned for these date keys. Loading the text and applying it is left to
        // the caller, which needs its own Context for that.
        _stringMap.put("mosaic_date_format_at_time", R.string.mosaic_date_format_at_time);
        _stringMap.put("mosaic_date_format_all_day", R.string.mosaic_date_format_all_day);
        _stringMap.put("mosaic_date_format_time_tba", R.string.mosaic_date_format_time_tba);
        _stringMap.put("mosaic_date_format_date_tba", R.string.mosaic_date_format_date_tba);
        _stringMap.put("mosaic_date_dayofweek_then_date", R.string.mosaic_date_dayofweek_then_date);
        _stringMap.put("mosaic_playback_ready", R.string.mosaic_playback_ready);
        _stringMap.put("mosaic_buffering", R.string.mosaic_buffering);
        _stringMap.put("mosaic_paused", R.string.mosaic_paused);
        _stringMap.put("mosaic_playing", R.string.mosaic_playing);
        _stringMap.put("mosaic_stopped", R.string.mosaic_stopped);
        // The key is matched exactly as spelled, so a caller must pass the same spelling for this
        // entry to be found.
        _stringMap.put("mosaic_detfaul_team_name_athletics", R.string.mosaic_detfaul_team_name_athletics);
        _stringMap.put("mosaic_analytics_app_id", R.string.mosaic_analytics_app_id);
        _stringMap.put("mosaic_reply", R.string.mosaic_reply);
        _stringMap.put("mosaic_refresh", R.string.mosaic_refresh);
        _stringMap.put("mosaic_search", R.string.mosaic_search);
        _stringMap.put("mosaic_view_in_browser", R.string.mosaic_view_in_browser);
        _stringMap.put("mosaic_request_cancelled", R.string.mosaic_request_cancelled);
        _stringMap.put("mosaic_unauthorized_access", R.string.mosaic_unauthorized_access);
        _stringMap.put("mosaic_percentage_numeric", R.string.mosaic_percentage_numeric);
        _stringMap.put("mosaic_percentage_string", R.string.mosaic_percentage_string);
        _stringMap.put("mosaic_send_email", R.string.mosaic_send_email);
        _stringMap.put("mosaic_clear_recent", R.string.mosaic_clear_recent);
        // Byte-size units and decimal format strings. grade_points and the two file_size formats
        // are separate keys, and only an exact name matches.
        _stringMap.put("mosaic_bytes_abbr", R.string.mosaic_bytes_abbr);
        _stringMap.put("mosaic_kilobytes_abbr", R.string.mosaic_kilobytes_abbr);
        _stringMap.put("mosaic_megabytes_abbr", R.string.mosaic_megabytes_abbr);
        _stringMap.put("mosaic_mb_file_size_unit", R.string.mosaic_mb_file_size_unit);
        _stringMap.put("mosaic_kb_file_size_unit", R.string.mosaic_kb_file_size_unit);
        _stringMap.put("mosaic_b_file_size_unit", R.string.mosaic_b_file_size_unit);
        _stringMap.put("mosaic_decimal_format_grade_points", R.string.mosaic_decimal_format_grade_points);
        _stringMap.put("mosaic_decimal_format_file_size_1", R.string.mosaic_decimal_format_file_size_1);
        _stringMap.put("mosaic_decimal_format_file_size_downloaded_file_learn", R.string.mosaic_decimal_format_file_size_downloaded_file_learn);
        // The account-manager strings and item_not_available also have module 14 copies under the
        // same short keys. When module 14 is current those copies are preferred, and every other
        // module reaches these general entries.
        _stringMap.put("mosaic_account_type_android_account_manager", R.string.mosaic_account_type_android_account_manager);
        _stringMap.put("mosaic_app_name_android_account_manager", R.string.mosaic_app_name_android_account_manager);
        _stringMap.put("mosaic_account_created", R.string.mosaic_account_created);
        _stringMap.put("mosaic_item_not_available", R.string.mosaic_item_not_available);
        _stringMap.put("mosaic_item_not_available_newline", R.string.mosaic_item_not_available_newline);
        // Each key from contacts through search_organization_map, as well as voice_prompt, has a
        // module 14 copy. Key search_roster with module 14 stops at mosaic_module14_search_roster.
        // With module 10 it misses the first three steps and reaches this general block.
        _stringMap.put("mosaic_contacts", R.string.mosaic_contacts);
        _stringMap.put("mosaic_long_press_to_search_in_contacts", R.string.mosaic_long_press_to_search_in_contacts);
        _stringMap.put("mosaic_could_not_find_in_contacts", R.string.mosaic_could_not_find_in_contacts);
        _stringMap.put("mosaic_search_in", R.string.mosaic_search_in);
        _stringMap.put("mosaic_search_announcements", R.string.mosaic_search_announcements);
        _stringMap.put("mosaic_search_roster", R.string.mosaic_search_roster);
        _stringMap.put("mosaic_search_organizations", R.string.mosaic_search_organizations);
        _stringMap.put("mosaic_search_favorites", R.string.mosaic_search_favorites);
        _stringMap.put("mosaic_search_tasks", R.string.mosaic_search_tasks);
        _stringMap.put("mosaic_search_posts", R.string.mosaic_search_posts);
        _stringMap.put("mosaic_search_threads", R.string.mosaic_search_threads);
        _stringMap.put("mosaic_search_forums", R.string.mosaic_search_forums);
        _stringMap.put("mosaic_search_blogs", R.string.mosaic_search_blogs);
        _stringMap.put("mosaic_search_blogs_entries", R.string.mosaic_search_blogs_entries);
        _stringMap.put("mosaic_search_blogs_comments", R.string.mosaic_search_blogs_comments);
        _stringMap.put("mosaic_search_journals", R.string.mosaic_search_journals);
        _stringMap.put("mosaic_search_journals_entries", R.string.mosaic_search_journals_entries);
        _stringMap.put("mosaic_search_journals_comments", R.string.mosaic_search_journals_comments);
        _stringMap.put("mosaic_search_coursemap", R.string.mosaic_search_coursemap);
        _stringMap.put("mosaic_search_organization_map", R.string.mosaic_search_organization_map);
        _stringMap.put("mosaic_voice_prompt", R.string.mosaic_voice_prompt);
        // search_all_items has no module 14 copy, so it resolves here under every module.
        _stringMap.put("mosaic_search_all_items", R.string.mosaic_search_all_items);
        _stringMap.put("mosaic_file_chooser", R.string.mosaic_file_chooser);
        _stringMap.put("mosaic_cannot_play_video", R.string.mosaic_cannot_play_video);
        _stringMap.put("mosaic_stream_unavailable", R.string.mosaic_stream_unavailable);
        _stringMap.put("mosaic_listen_audio", R.string.mosaic_listen_audio);
        _stringMap.put("mosaic_watch_video", R.string.mosaic_watch_video);
        _stringMap.put("mosaic_audio", R.string.mosaic_audio);
        // Event add and remove strings exist only in general form, so every campus and module gets
        // the same ids for them.
        _stringMap.put("mosaic_error_cannot_add_event", R.string.mosaic_error_cannot_add_event);
        _stringMap.put("mosaic_error_cannot_delete_event", R.string.mosaic_error_cannot_delete_event);
        _stringMap.put("mosaic_event_deleted", R.string.mosaic_event_deleted);
        _stringMap.put("mosaic_menu_add_event", R.string.mosaic_menu_add_event);
        _stringMap.put("mosaic_menu_remove_event", R.string.mosaic_menu_remove_event);
        // search_too_short also has a module 4 entry. With module 4 the module entry is returned
        // at the third step, and with any other module this one is returned.
        _stringMap.put("mosaic_search_results", R.string.mosaic_search_results);
        _stringMap.put("mosaic_search_too_short", R.string.mosaic_search_too_short);
        // no_courses and no_favorites_enrollments also have module 14 entries further down, which
        // shadow these for module 14. The module 10 empty-list key no_recent_courses is a
        // different name and never collides with them.
        _stringMap.put("mosaic_no_courses", R.string.mosaic_no_courses);
        _stringMap.put("mosaic_no_favorites", R.string.mosaic_no_favorites);
        _stringMap.put("mosaic_no_favorites_enrollments", R.string.mosaic_no_favorites_enrollments);
        _stringMap.put("mosaic_no_bookmarks", R.string.mosaic_no_bookmarks);
        _stringMap.put("mosaic_no_recent_news", R.string.mosaic_no_recent_news);
        _stringMap.put("mosaic_no_recents", R.string.mosaic_no_recents);
        _stringMap.put("mosaic_no_categories", R.string.mosaic_no_categories);
        // Short general nouns. Several share a key with module entries: subject also exists for
        // modules 7 and 14, so key subject returns three different ids under module 7, module 14
        // and any other module. title is shadowed under module 7 in the same way.
        _stringMap.put("mosaic_image", R.string.mosaic_image);
        _stringMap.put("mosaic_news", R.string.mosaic_news);
        _stringMap.put("mosaic_title", R.string.mosaic_title);
        _stringMap.put("mosaic_description", R.string.mosaic_description);
        _stringMap.put("mosaic_categories", R.string.mosaic_categories);
        _stringMap.put("mosaic_favorites", R.string.mosaic_favorites);
        _stringMap.put("mosaic_details", R.string.mosaic_details);
        _stringMap.put("mosaic_subject", R.string.mosaic_subject);
        _stringMap.put("mosaic_time", R.string.mosaic_time);
        _stringMap.put("mosaic_history_count", R.string.mosaic_history_count);
        _stringMap.put("mosaic_default_page_number", R.string.mosaic_default_page_number);
        _stringMap.put("mosaic_default_total_pages", R.string.mosaic_default_total_pages);
        _stringMap.put("mosaic_unknown", R.string.mosaic_unknown);
        _stringMap.put("mosaic_yes", R.string.mosaic_yes);
        _stringMap.put("mosaic_no", R.string.mosaic_no);
        _stringMap.put("mosaic_favorite_added", R.string.mosaic_favorite_added);
        _stringMap.put("mosaic_favorite_removed", R.string.mosaic_favorite_removed);
        _stringMap.put("mosaic_recents_cleared", R.string.mosaic_recents_cleared);
        _stringMap.put("mosaic_add_to_favorites", R.string.mosaic_add_to_favorites);
        _stringMap.put("mosaic_remove_from_favorites", R.string.mosaic_remove_from_favorites);
        _stringMap.put("mosaic_add_to_bookmarks", R.string.mosaic_add_to_bookmarks);
        _stringMap.put("mosaic_remove_from_bookmarks", R.string.mosaic_remove_from_bookmarks);
        _stringMap.put("mosaic_view_in_map", R.string.mosaic_view_in_map);
        _stringMap.put("mosaic_download_application", R.string.mosaic_download_application);
        _stringMap.put("mosaic_launch_market_download_application", R.string.mosaic_launch_market_download_application);
        _stringMap.put("mosaic_unable_to_launch_browser", R.string.mosaic_unable_to_launch_browser);
        _stringMap.put("mosaic_opt_in_message", R.string.mosaic_opt_in_message);
        _stringMap.put("mosaic_i_accept", R.string.mosaic_i_accept);
        _stringMap.put("mosaic_continue_string", R.string.mosaic_continue_string);
        _stringMap.put("mosaic_core_app_name", R.string.mosaic_core_app_name);
        _stringMap.put("mosaic_does_not_support_ext", R.string.mosaic_does_not_support_ext);
        _stringMap.put("mosaic_videos_app_label", R.string.mosaic_videos_app_label);
        _stringMap.put("mosaic_test_build", R.string.mosaic_test_build);
        _stringMap.put("mosaic_open_source_licenses", R.string.mosaic_open_source_licenses);
        _stringMap.put("mosaic_no_details", R.string.mosaic_no_details);
        _stringMap.put("mosaic_campus_does_not_have_module", R.string.mosaic_campus_does_not_have_module);
        _stringMap.put("mosaic_details_attribute_time", R.string.mosaic_details_attribute_time);
        _stringMap.put("mosaic_caret", R.string.mosaic_caret);
        _stringMap.put("mosaic_third_party_licenses", R.string.mosaic_third_party_licenses);
        // cancel has module 7 and module 14 variants. Key cancel with module 7 stops at
        // mosaic_module7_cancel at the third step, so this general entry is reached only for other
        // modules. alert is likewise shadowed by a module 14 copy.
        _stringMap.put("mosaic_cancel", R.string.mosaic_cancel);
        _stringMap.put("mosaic_alert", R.string.mosaic_alert);
        // Error titles and messages, with error_title_ or error_message_ as part of the key
        // itself. The lookup treats that part as ordinary key text, so a caller passes
        // error_title_network_error and gets this entry at the fourth step.
        _stringMap.put("mosaic_error_title_data_error", R.string.mosaic_error_title_data_error);
        _stringMap.put("mosaic_error_title_network_error", R.string.mosaic_error_title_network_error);
        _stringMap.put("mosaic_error_title_view_error", R.string.mosaic_error_title_view_error);
        _stringMap.put("mosaic_error_title_app_error", R.string.mosaic_error_title_app_error);
        _stringMap.put("mosaic_error_title_file_error", R.string.mosaic_error_title_file_error);
        _stringMap.put("mosaic_error_message_unknown_error", R.string.mosaic_error_message_unknown_error);
        _stringMap.put("mosaic_error_message_bad_request", R.string.mosaic_error_message_bad_request);
        _stringMap.put("mosaic_error_message_timestamp_error", R.string.mosaic_error_message_timestamp_error);
        _stringMap.put("mosaic_error_message_connection_get_timeout", R.string.mosaic_error_message_connection_get_timeout);
        _stringMap.put("mosaic_error_message_not_allowed_error", R.string.mosaic_error_message_not_allowed_error);
        _stringMap.put("mosaic_error_message_unknown_host_exception_error", R.string.mosaic_error_message_unknown_host_exception_error);
        _stringMap.put("mosaic_error_message_socket_exception_error", R.string.mosaic_error_message_socket_exception_error);
        _stringMap.put("mosaic_error_message_ssl_exception_error", R.string.mosaic_error_message_ssl_exception_error);
        _stringMap.put("mosaic_error_message_no_connection_error", R.string.mosaic_error_message_no_connection_error);
        _stringMap.put("mosaic_error_message_api_disabled_error", R.string.mosaic_error_message_api_disabled_error);
        _stringMap.put("mosaic_error_message_unauthorized_access", R.string.mosaic_error_message_unauthorized_access);
        _stringMap.put("mosaic_error_message_list_item_error", R.string.mosaic_error_message_list_item_error);
        _stringMap.put("mosaic_error_message_data_load_error", R.string.mosaic_error_message_data_load_error);
        _stringMap.put("mosaic_error_message_create_view_error", R.string.mosaic_error_message_create_view_error);
        _stringMap.put("mosaic_error_message_start_view_error", R.string.mosaic_error_message_start_view_error);
        _stringMap.put("mosaic_error_message_stop_view_error", R.string.mosaic_error_message_stop_view_error);
        _stringMap.put("mosaic_error_message_app_load_error", R.string.mosaic_error_message_app_load_error);
        _stringMap.put("mosaic_error_message_menu_create_error", R.string.mosaic_error_message_menu_create_error);
        _stringMap.put("mosaic_error_message_menu_click_error", R.string.mosaic_error_message_menu_click_error);
        // Every key from here to error_message_no_attempts_remaining, except
        // error_message_unable_to_launch_browser, has a module 14 copy. With module 14 current
        // those copies are returned at the third step instead of these.
        _stringMap.put("mosaic_error_title_login_error", R.string.mosaic_error_title_login_error);
        _stringMap.put("mosaic_error_message_unable_to_launch_browser", R.string.mosaic_error_message_unable_to_launch_browser);
        _stringMap.put("mosaic_error_message_unauthorized_learn_access", R.string.mosaic_error_message_unauthorized_learn_access);
        _stringMap.put("mosaic_error_message_carrier_access_forbidden", R.string.mosaic_error_message_carrier_access_forbidden);
        _stringMap.put("mosaic_error_message_wifi_access_forbidden", R.string.mosaic_error_message_wifi_access_forbidden);
        _stringMap.put("mosaic_error_message_login_failed", R.string.mosaic_error_message_login_failed);
        _stringMap.put("mosaic_error_message_bad_password", R.string.mosaic_error_message_bad_password);
        _stringMap.put("mosaic_error_message_no_such_user", R.string.mosaic_error_message_no_such_user);
        _stringMap.put("mosaic_error_message_not_logged_in", R.string.mosaic_error_message_not_logged_in);
        _stringMap.put("mosaic_error_message_file_not_found", R.string.mosaic_error_message_file_not_found);
        _stringMap.put("mosaic_error_message_no_attempts_remaining", R.string.mosaic_error_message_no_attempts_remaining);
        // tablet_view and build_number exist only as general entries and resolve at the fourth
        // step for every campus and module.
        _stringMap.put("mosaic_tablet_view", R.string.mosaic_tablet_view);
        _stringMap.put("mosaic_build_number", R.string.mosaic_build_number);
        // The about link and support email exist only as campus 232 overrides. about_link_url
        // under any other campus gives 0, and the caller's bundled string is used.
        // about_link_header above is a different key and stays general.
        _stringMap.put("mosaic_campus232_about_link_url", R.string.mosaic_campus232_about_link_url);
        _stringMap.put("mosaic_campus232_about_support_email", R.string.mosaic_campus232_about_support_email);
        // SDK app names keyed by campus 232, module 19 and a number inside the key. Key
        // 61109_sdk_app_name with campus 232 and module 19 matches at the first step. With module
        // 14, the first step builds mosaic_campus232_module14_61109_sdk_app_name, every later step
        // misses too, and the result is 0.
        _stringMap.put("mosaic_campus232_module19_61108_sdk_app_name", R.string.mosaic_campus232_module19_61108_sdk_app_name);
        _stringMap.put("mosaic_campus232_module19_61118_sdk_app_name", R.string.mosaic_campus232_module19_61118_sdk_app_name);
        _stringMap.put("mosaic_campus232_module19_61356_sdk_app_name", R.string.mosaic_campus232_module19_61356_sdk_app_name);
        _stringMap.put("mosaic_campus232_module19_61109_sdk_app_name", R.string.mosaic_campus232_module19_61109_sdk_app_name);
        // Module 14 entries run from here to filter_posts_tip. Key no_grades with campus 232 and
        // module 14 misses mosaic_campus232_module14_no_grades and mosaic_campus232_no_grades,
        // then matches mosaic_module14_no_grades at the third step. With module 10 the same key
        // misses all four steps, since there is no mosaic_no_grades.
        _stringMap.put("mosaic_module14_course_detail_view", R.string.mosaic_module14_course_detail_view);
        _stringMap.put("mosaic_module14_braced_string", R.string.mosaic_module14_braced_string);
        _stringMap.put("mosaic_module14_launch_school_failed", R.string.mosaic_module14_launch_school_failed);
        _stringMap.put("mosaic_module14_trying_last_school", R.string.mosaic_module14_trying_last_school);
        _stringMap.put("mosaic_module14_empty_string", R.string.mosaic_module14_empty_string);
        _stringMap.put("mosaic_module14_login", R.string.mosaic_module14_login);
        _stringMap.put("mosaic_module14_full_name", R.string.mosaic_module14_full_name);
        _stringMap.put("mosaic_module14_full_name_reverse", R.string.mosaic_module14_full_name_reverse);
        _stringMap.put("mosaic_module14_add_announcement", R.string.mosaic_module14_add_announcement);
        _stringMap.put("mosaic_module14_add_post", R.string.mosaic_module14_add_post);
        _stringMap.put("mosaic_module14_reply_post", R.string.mosaic_module14_reply_post);
        _stringMap.put("mosaic_module14_add_thread", R.string.mosaic_module14_add_thread);
        _stringMap.put("mosaic_module14_add_entry", R.string.mosaic_module14_add_entry);
        _stringMap.put("mosaic_module14_add_comment", R.string.mosaic_module14_add_comment);
        _stringMap.put("mosaic_module14_body", R.string.mosaic_module14_body);
        // cancel, view and retry are short keys. Of these, cancel and retry also exist as general
        // entries, so module 14 gets these ids while other modules fall through to the general
        // ones.
        _stringMap.put("mosaic_module14_cancel", R.string.mosaic_module14_cancel);
        _stringMap.put("mosaic_module14_view", R.string.mosaic_module14_view);
        _stringMap.put("mosaic_module14_retry", R.string.mosaic_module14_retry);
        _stringMap.put("mosaic_module14_dashboard", R.string.mosaic_module14_dashboard);
        _stringMap.put("mosaic_module14_download_cancelled", R.string.mosaic_module14_download_cancelled);
        _stringMap.put("mosaic_module14_view_download_manager", R.string.mosaic_module14_view_download_manager);
        _stringMap.put("mosaic_module14_download", R.string.mosaic_module14_download);
        _stringMap.put("mosaic_module14_exists", R.string.mosaic_module14_exists);
        _stringMap.put("mosaic_module14_download_completed", R.string.mosaic_module14_download_completed);
        _stringMap.put("mosaic_module14_continue_logout", R.string.mosaic_module14_continue_logout);
        _stringMap.put("mosaic_module14_stop_downloads", R.string.mosaic_module14_stop_downloads);
        // A key that carries module14 in its own text, such as module14_downloads, can also be
        // looked up with no module at all. An empty module ID turns the fourth composed key into
        // mosaic_module14_downloads, which matches.
        _stringMap.put("mosaic_module14_downloads", R.string.mosaic_module14_downloads);
        _stringMap.put("mosaic_module14_add_content", R.string.mosaic_module14_add_content);
        _stringMap.put("mosaic_module14_content_options", R.string.mosaic_module14_content_options);
        _stringMap.put("mosaic_module14_permit_users", R.string.mosaic_module14_permit_users);
        _stringMap.put("mosaic_module14_deny_users", R.string.mosaic_module14_deny_users);
        _stringMap.put("mosaic_module14_track_views", R.string.mosaic_module14_track_views);
        _stringMap.put("mosaic_module14_no_tracking", R.string.mosaic_module14_no_tracking);
        _stringMap.put("mosaic_module14_browse_files", R.string.mosaic_module14_browse_files);
        _stringMap.put("mosaic_module14_attachment_hint", R.string.mosaic_module14_attachment_hint);
        _stringMap.put("mosaic_module14_apply", R.string.mosaic_module14_apply);
        _stringMap.put("mosaic_module14_display_after", R.string.mosaic_module14_display_after);
        _stringMap.put("mosaic_module14_display_until", R.string.mosaic_module14_display_until);
        _stringMap.put("mosaic_module14_add_new_attachment", R.string.mosaic_module14_add_new_attachment);
        _stringMap.put("mosaic_module14_attachment_name", R.string.mosaic_module14_attachment_name);
        _stringMap.put("mosaic_module14_chooser_title", R.string.mosaic_module14_chooser_title);
        _stringMap.put("mosaic_module14_cant_access_grades", R.string.mosaic_module14_cant_access_grades);
        _stringMap.put("mosaic_module14_sort_date", R.string.mosaic_module14_sort_date);
        _stringMap.put("mosaic_module14_sort_type", R.string.mosaic_module14_sort_type);
        _stringMap.put("mosaic_module14_sort_course", R.string.mosaic_module14_sort_course);
        // Empty-list messages for module 14. Key no_forums with module 9 falls through all four
        // steps and returns 0, because no general, module 9 or campus entry with that name exists.
        _stringMap.put("mosaic_module14_no_announcements", R.string.mosaic_module14_no_announcements);
        _stringMap.put("mosaic_module14_no_attachments", R.string.mosaic_module14_no_attachments);
        _stringMap.put("mosaic_module14_no_blogs", R.string.mosaic_module14_no_blogs);
        _stringMap.put("mosaic_module14_no_comments", R.string.mosaic_module14_no_comments);
        _stringMap.put("mosaic_module14_no_downloads", R.string.mosaic_module14_no_downloads);
        _stringMap.put("mosaic_module14_no_entries", R.string.mosaic_module14_no_entries);
        _stringMap.put("mosaic_module14_no_feed_items", R.string.mosaic_module14_no_feed_items);
        _stringMap.put("mosaic_module14_no_forums", R.string.mosaic_module14_no_forums);
        _stringMap.put("mosaic_module14_no_content", R.string.mosaic_module14_no_content);
        _stringMap.put("mosaic_module14_no_grades", R.string.mosaic_module14_no_grades);
        _stringMap.put("mosaic_module14_no_groups", R.string.mosaic_module14_no_groups);
        _stringMap.put("mosaic_module14_no_journals", R.string.mosaic_module14_no_journals);
        _stringMap.put("mosaic_module14_no_members", R.string.mosaic_module14_no_members);
        _stringMap.put("mosaic_module14_no_organizations", R.string.mosaic_module14_no_organizations);
        _stringMap.put("mosaic_module14_no_posts", R.string.mosaic_module14_no_posts);
        _stringMap.put("mosaic_module14_no_students", R.string.mosaic_module14_no_students);
        _stringMap.put("mosaic_module14_no_tasks", R.string.mosaic_module14_no_tasks);
        _stringMap.put("mosaic_module14_no_threads", R.string.mosaic_module14_no_threads);
        _stringMap.put("mosaic_module14_no_items", R.string.mosaic_module14_no_items);
        _stringMap.put("mosaic_module14_tap_to_complete", R.string.mosaic_module14_tap_to_complete);
        _stringMap.put("mosaic_module14_tap_to_reset", R.string.mosaic_module14_tap_to_reset);
        _stringMap.put("mosaic_module14_tap_to_start", R.string.mosaic_module14_tap_to_start);
        _stringMap.put("mosaic_module14_announcement_added", R.string.mosaic_module14_announcement_added);
        _stringMap.put("mosaic_module14_comment_added", R.string.mosaic_module14_comment_added);
        _stringMap.put("mosaic_module14_post_added", R.string.mosaic_module14_post_added);
        _stringMap.put("mosaic_module14_thread_added", R.string.mosaic_module14_thread_added);
        _stringMap.put("mosaic_module14_subject_too_long", R.string.mosaic_module14_subject_too_long);
        _stringMap.put("mosaic_module14_unavailable", R.string.mosaic_module14_unavailable);
        _stringMap.put("mosaic_module14_you_will_now_be_notified", R.string.mosaic_module14_you_will_now_be_notified);
        _stringMap.put("mosaic_module14_request_failed", R.string.mosaic_module14_request_failed);
        _stringMap.put("mosaic_module14_notify_me", R.string.mosaic_module14_notify_me);
        _stringMap.put("mosaic_module14_notify_when_available", R.string.mosaic_module14_notify_when_available);
        _stringMap.put("mosaic_module14_view_demo", R.string.mosaic_module14_view_demo);
        _stringMap.put("mosaic_module14_email", R.string.mosaic_module14_email);
        _stringMap.put("mosaic_module14_send", R.string.mosaic_module14_send);
        _stringMap.put("mosaic_module14_dboard_missing_required_field", R.string.mosaic_module14_dboard_missing_required_field);
        _stringMap.put("mosaic_module14_content_missing_required_field", R.string.mosaic_module14_content_missing_required_field);
        _stringMap.put("mosaic_module14_blogjournal_missing_required_field", R.string.mosaic_module14_blogjournal_missing_required_field);
        _stringMap.put("mosaic_module14_course_members", R.string.mosaic_module14_course_members);
        _stringMap.put("mosaic_module14_course_map", R.string.mosaic_module14_course_map);
        _stringMap.put("mosaic_module14_course_info", R.string.mosaic_module14_course_info);
        _stringMap.put("mosaic_module14_org_map", R.string.mosaic_module14_org_map);
        _stringMap.put("mosaic_module14_org_info", R.string.mosaic_module14_org_info);
        _stringMap.put("mosaic_module14_org_description", R.string.mosaic_module14_org_description);
        _stringMap.put("mosaic_module14_org_members", R.string.mosaic_module14_org_members);
        _stringMap.put("mosaic_module14_tasks", R.string.mosaic_module14_tasks);
        _stringMap.put("mosaic_module14_forums", R.string.mosaic_module14_forums);
        _stringMap.put("mosaic_module14_grades", R.string.mosaic_module14_grades);
        _stringMap.put("mosaic_module14_journals", R.string.mosaic_module14_journals);
        _stringMap.put("mosaic_module14_blogs", R.string.mosaic_module14_blogs);
        _stringMap.put("mosaic_module14_roster", R.string.mosaic_module14_roster);
        _stringMap.put("mosaic_module14_announcements", R.string.mosaic_module14_announcements);
        _stringMap.put("mosaic_module14_groups", R.string.mosaic_module14_groups);
        _stringMap.put("mosaic_module14_group_members", R.string.mosaic_module14_group_members);
        _stringMap.put("mosaic_module14_course_description", R.string.mosaic_module14_course_description);
        _stringMap.put("mosaic_module14_group_description", R.string.mosaic_module14_group_description);
        _stringMap.put("mosaic_module14_download_cert_message", R.string.mosaic_module14_download_cert_message);
        _stringMap.put("mosaic_module14_learn_more", R.string.mosaic_module14_learn_more);
        _stringMap.put("mosaic_module14_download_and_install", R.string.mosaic_module14_download_and_install);
        _stringMap.put("mosaic_module14_error_downloading_cert", R.string.mosaic_module14_error_downloading_cert);
        _stringMap.put("mosaic_module14_add", R.string.mosaic_module14_add);
        _stringMap.put("mosaic_module14_reply_to", R.string.mosaic_module14_reply_to);
        _stringMap.put("mosaic_module14_comment", R.string.mosaic_module14_comment);
        _stringMap.put("mosaic_module14_comments", R.string.mosaic_module14_comments);
        _stringMap.put("mosaic_module14_content", R.string.mosaic_module14_content);
        _stringMap.put("mosaic_module14_attachments", R.string.mosaic_module14_attachments);
        _stringMap.put("mosaic_module14_attachment_lower", R.string.mosaic_module14_attachment_lower);
        _stringMap.put("mosaic_module14_announcement", R.string.mosaic_module14_announcement);
        _stringMap.put("mosaic_module14_courses", R.string.mosaic_module14_courses);
        _stringMap.put("mosaic_module14_organizations", R.string.mosaic_module14_organizations);
        _stringMap.put("mosaic_module14_entries", R.string.mosaic_module14_entries);
        _stringMap.put("mosaic_module14_entry", R.string.mosaic_module14_entry);
        _stringMap.put("mosaic_module14_view_attachment_by", R.string.mosaic_module14_view_attachment_by);
        _stringMap.put("mosaic_module14_file_options", R.string.mosaic_module14_file_options);
        _stringMap.put("mosaic_module14_not_group_memeber", R.string.mosaic_module14_not_group_memeber);
        _stringMap.put("mosaic_module14_not_group_memeber_enroll", R.string.mosaic_module14_not_group_memeber_enroll);
        _stringMap.put("mosaic_module14_tools", R.string.mosaic_module14_tools);
        _stringMap.put("mosaic_module14_group_tools", R.string.mosaic_module14_group_tools);
        _stringMap.put("mosaic_module14_posted_on", R.string.mosaic_module14_posted_on);
        _stringMap.put("mosaic_module14_post", R.string.mosaic_module14_post);
        _stringMap.put("mosaic_module14_posts", R.string.mosaic_module14_posts);
        // playback_ready and buffering also exist as general entries. Module 14 gets these ids,
        // and other modules get the general ones.
        _stringMap.put("mosaic_module14_playback_ready", R.string.mosaic_module14_playback_ready);
        _stringMap.put("mosaic_module14_threads", R.string.mosaic_module14_threads);
        _stringMap.put("mosaic_module14_thread", R.string.mosaic_module14_thread);
        // high, normal and low here are separate keys from priority_high, priority_normal and
        // priority_low further down. A caller gets whichever id its exact key names.
        _stringMap.put("mosaic_module14_due", R.string.mosaic_module14_due);
        _stringMap.put("mosaic_module14_priority", R.string.mosaic_module14_priority);
        _stringMap.put("mosaic_module14_task", R.string.mosaic_module14_task);
        _stringMap.put("mosaic_module14_high", R.string.mosaic_module14_high);
        _stringMap.put("mosaic_module14_normal", R.string.mosaic_module14_normal);
        _stringMap.put("mosaic_module14_low", R.string.mosaic_module14_low);
        _stringMap.put("mosaic_module14_buffering", R.string.mosaic_module14_buffering);
        _stringMap.put("mosaic_module14_by", R.string.mosaic_module14_by);
        // not_available shadows the general mosaic_not_available when module 14 is current. The
        // longer module14_unavailable entries are distinct names.
        _stringMap.put("mosaic_module14_not_available", R.string.mosaic_module14_not_available);
        _stringMap.put("mosaic_module14_total_posts", R.string.mosaic_module14_total_posts);
        _stringMap.put("mosaic_module14_post_no_information", R.string.mosaic_module14_post_no_information);
        _stringMap.put("mosaic_module14_grades_not_available_out_of_total", R.string.mosaic_module14_grades_not_available_out_of_total);
        _stringMap.put("mosaic_module14_grades_numeric", R.string.mosaic_module14_grades_numeric);
        _stringMap.put("mosaic_module14_grade_earned", R.string.mosaic_module14_grade_earned);
        _stringMap.put("mosaic_module14_help", R.string.mosaic_module14_help);
        _stringMap.put("mosaic_module14_suggestions", R.string.mosaic_module14_suggestions);
        _stringMap.put("mosaic_module14_feedback_message", R.string.mosaic_module14_feedback_message);
        _stringMap.put("mosaic_module14_send_feedback", R.string.mosaic_module14_send_feedback);
        _stringMap.put("mosaic_module14_tips", R.string.mosaic_module14_tips);
        _stringMap.put("mosaic_module14_supported_menu_options", R.string.mosaic_module14_supported_menu_options);
        _stringMap.put("mosaic_module14_supported_add_announcement", R.string.mosaic_module14_supported_add_announcement);
        _stringMap.put("mosaic_module14_supported_add_comment_blog", R.string.mosaic_module14_supported_add_comment_blog);
        _stringMap.put("mosaic_module14_supported_add_comment_journal", R.string.mosaic_module14_supported_add_comment_journal);
        _stringMap.put("mosaic_module14_supported_add_thread", R.string.mosaic_module14_supported_add_thread);
        _stringMap.put("mosaic_module14_supported_add_post", R.string.mosaic_module14_supported_add_post);
        _stringMap.put("mosaic_module14_supported_dashboard", R.string.mosaic_module14_supported_dashboard);
        _stringMap.put("mosaic_module14_supported_viewinbrowser", R.string.mosaic_module14_supported_viewinbrowser);
        _stringMap.put("mosaic_module14_supported_refresh", R.string.mosaic_module14_supported_refresh);
        _stringMap.put("mosaic_module14_supported_logout", R.string.mosaic_module14_supported_logout);
        _stringMap.put("mosaic_module14_you_have_logged_out", R.string.mosaic_module14_you_have_logged_out);
        _stringMap.put("mosaic_module14_announcements_message", R.string.mosaic_module14_announcements_message);
        _stringMap.put("mosaic_module14_comments_message", R.string.mosaic_module14_comments_message);
        _stringMap.put("mosaic_module14_downloads_message", R.string.mosaic_module14_downloads_message);
        _stringMap.put("mosaic_module14_entries_message", R.string.mosaic_module14_entries_message);
        _stringMap.put("mosaic_module14_posts_message", R.string.mosaic_module14_posts_message);
        _stringMap.put("mosaic_module14_threads_message", R.string.mosaic_module14_threads_message);
        _stringMap.put("mosaic_module14_viewinbrowser_message", R.string.mosaic_module14_viewinbrowser_message);
        _stringMap.put("mosaic_module14_dashboard_view_in_browser_message", R.string.mosaic_module14_dashboard_view_in_browser_message);
        _stringMap.put("mosaic_module14_enter_valid_email", R.string.mosaic_module14_enter_valid_email);
        _stringMap.put("mosaic_module14_created_date", R.string.mosaic_module14_created_date);
        _stringMap.put("mosaic_module14_modified_date", R.string.mosaic_module14_modified_date);
        _stringMap.put("mosaic_module14_posted_date", R.string.mosaic_module14_posted_date);
        _stringMap.put("mosaic_module14_recent_activity_label", R.string.mosaic_module14_recent_activity_label);
        _stringMap.put("mosaic_module14_date", R.string.mosaic_module14_date);
        _stringMap.put("mosaic_module14_refreshing", R.string.mosaic_module14_refreshing);
        _stringMap.put("mosaic_module14_click_on_a_course_to_create_a_shortcut", R.string.mosaic_module14_click_on_a_course_to_create_a_shortcut);
        _stringMap.put("mosaic_module14_shortcut_created", R.string.mosaic_module14_shortcut_created);
        _stringMap.put("mosaic_module14_learn_shortcut_label", R.string.mosaic_module14_learn_shortcut_label);
        _stringMap.put("mosaic_module14_shortcut_landing_screen_title", R.string.mosaic_module14_shortcut_landing_screen_title);
        _stringMap.put("mosaic_module14_shortcut_landing_screen_text2", R.string.mosaic_module14_shortcut_landing_screen_text2);
        _stringMap.put("mosaic_module14_shortcut_landing_btn_text", R.string.mosaic_module14_shortcut_landing_btn_text);
        _stringMap.put("mosaic_module14_re", R.string.mosaic_module14_re);
        // The reply counts use one key for a single reply, one for several and one for unread
        // replies. Choosing among them by count is left to the caller.
        _stringMap.put("mosaic_module14_num_reply_one", R.string.mosaic_module14_num_reply_one);
        _stringMap.put("mosaic_module14_num_reply_multiple", R.string.mosaic_module14_num_reply_multiple);
        _stringMap.put("mosaic_module14_num_replies_unread", R.string.mosaic_module14_num_replies_unread);
        _stringMap.put("mosaic_module14_added_to_favorites", R.string.mosaic_module14_added_to_favorites);
        _stringMap.put("mosaic_module14_removed_from_favorites", R.string.mosaic_module14_removed_from_favorites);
        _stringMap.put("mosaic_module14_problem_downloading", R.string.mosaic_module14_problem_downloading);
        _stringMap.put("mosaic_module14_cannot_download", R.string.mosaic_module14_cannot_download);
        _stringMap.put("mosaic_module14_unable_create_dir", R.string.mosaic_module14_unable_create_dir);
        _stringMap.put("mosaic_module14_downloading", R.string.mosaic_module14_downloading);
        _stringMap.put("mosaic_module14_download_completed_notification", R.string.mosaic_module14_download_completed_notification);
        _stringMap.put("mosaic_module14_download_failed_notification", R.string.mosaic_module14_download_failed_notification);
        _stringMap.put("mosaic_module14_download_cancelled_notification", R.string.mosaic_module14_download_cancelled_notification);
        _stringMap.put("mosaic_module14_insert_unmount_sd", R.string.mosaic_module14_insert_unmount_sd);
        _stringMap.put("mosaic_module14_delete_file", R.string.mosaic_module14_delete_file);
        _stringMap.put("mosaic_module14_currently_downloading", R.string.mosaic_module14_currently_downloading);
        _stringMap.put("mosaic_module14_slow_network_warning", R.string.mosaic_module14_slow_network_warning);        
        _stringMap.put("mosaic_module14_streaming_attachment", R.string.mosaic_module14_streaming_attachment);
        _stringMap.put("mosaic_module14_filename_error_message", R.string.mosaic_module14_filename_error_message);
        _stringMap.put("mosaic_module14_unable_to_download", R.string.mosaic_module14_unable_to_download);
        _stringMap.put("mosaic_module14_unable_to_download_invalid_file", R.string.mosaic_module14_unable_to_download_invalid_file);
        _stringMap.put("mosaic_module14_item_not_available_newline", R.string.mosaic_module14_item_not_available_newline);
        // Three byte-count strings differ only by the unit at the end of the key: mb, kb or none.
        // The general byte unit keys use other names, so the two sets never collide.
        _stringMap.put("mosaic_module14_bytes_downloaded_mb", R.string.mosaic_module14_bytes_downloaded_mb);
        _stringMap.put("mosaic_module14_bytes_downloaded_kb", R.string.mosaic_module14_bytes_downloaded_kb);
        _stringMap.put("mosaic_module14_bytes_downloaded", R.string.mosaic_module14_bytes_downloaded);
        _stringMap.put("mosaic_module14_cannot_be_uploaded", R.string.mosaic_module14_cannot_be_uploaded);
        _stringMap.put("mosaic_module14_post_anonymously", R.string.mosaic_module14_post_anonymously);
        _stringMap.put("mosaic_module14_progress_percentage", R.string.mosaic_module14_progress_percentage);
        _stringMap.put("mosaic_module14_share_item_string_1", R.string.mosaic_module14_share_item_string_1);
        _stringMap.put("mosaic_module14_share_button_string", R.string.mosaic_module14_share_button_string);
        _stringMap.put("mosaic_module14_share_item_string_2", R.string.mosaic_module14_share_item_string_2);
        _stringMap.put("mosaic_module14_share_item_string_3", R.string.mosaic_module14_share_item_string_3);
        _stringMap.put("mosaic_module14_account_already_created", R.string.mosaic_module14_account_already_created);
        _stringMap.put("mosaic_module14_grade", R.string.mosaic_module14_grade);
        _stringMap.put("mosaic_module14_notification", R.string.mosaic_module14_notification);
        _stringMap.put("mosaic_module14_calendar", R.string.mosaic_module14_calendar);
        _stringMap.put("mosaic_module14_test", R.string.mosaic_module14_test);
        _stringMap.put("mosaic_module14_view_content", R.string.mosaic_module14_view_content);
        _stringMap.put("mosaic_module14_download_content", R.string.mosaic_module14_download_content);
        _stringMap.put("mosaic_module14_stream_content", R.string.mosaic_module14_stream_content);
        _stringMap.put("mosaic_module14_settings", R.string.mosaic_module14_settings);
        _stringMap.put("mosaic_module14_general", R.string.mosaic_module14_general);
        _stringMap.put("mosaic_module14_item_not_found", R.string.mosaic_module14_item_not_found);
        _stringMap.put("mosaic_module14_pref_header_title", R.string.mosaic_module14_pref_header_title);
        _stringMap.put("mosaic_module14_pref_title", R.string.mosaic_module14_pref_title);
        _stringMap.put("mosaic_module14_pref_subtitle", R.string.mosaic_module14_pref_subtitle);
        _stringMap.put("mosaic_module14_please_logout_first", R.string.mosaic_module14_please_logout_first);
        // list_item_error, create_view_error and unknown_host_exception_error also have campus 232
        // overrides, so with campus 232 those three still win at the second step. data_load_error,
        // start_view_error, app_load_error and the two menu errors have no campus 232 variant and
        // resolve here whenever module 14 is current.
        _stringMap.put("mosaic_module14_list_item_error", R.string.mosaic_module14_list_item_error);
        _stringMap.put("mosaic_module14_data_load_error", R.string.mosaic_module14_data_load_error);
        _stringMap.put("mosaic_module14_create_view_error", R.string.mosaic_module14_create_view_error);
        _stringMap.put("mosaic_module14_start_view_error", R.string.mosaic_module14_start_view_error);
        _stringMap.put("mosaic_module14_app_load_error", R.string.mosaic_module14_app_load_error);
        _stringMap.put("mosaic_module14_menu_create_error", R.string.mosaic_module14_menu_create_error);
        _stringMap.put("mosaic_module14_menu_click_error", R.string.mosaic_module14_menu_click_error);
        _stringMap.put("mosaic_module14_unknown_host_exception_error", R.string.mosaic_module14_unknown_host_exception_error);
        _stringMap.put("mosaic_module14_submitting", R.string.mosaic_module14_submitting);
        _stringMap.put("mosaic_module14_mobile_learn", R.string.mosaic_module14_mobile_learn);
        _stringMap.put("mosaic_module14_notification_settings", R.string.mosaic_module14_notification_settings);
        _stringMap.put("mosaic_module14_no_notification_settings", R.string.mosaic_module14_no_notification_settings);
        _stringMap.put("mosaic_module14_no_instructions_available", R.string.mosaic_module14_no_instructions_available);
        _stringMap.put("mosaic_module14_take_assessment_on_web", R.string.mosaic_module14_take_assessment_on_web);
        _stringMap.put("mosaic_module14_available_until", R.string.mosaic_module14_available_until);
        // password shadows the general password entry when module 14 is current. invalid_password
        // is a separate key with no general twin.
        _stringMap.put("mosaic_module14_password", R.string.mosaic_module14_password);
        // Attempt and question counts use separate singular and plural keys. The table holds both
        // forms, and the caller chooses by count.
        _stringMap.put("mosaic_module14_number_of_attempts_used_singular", R.string.mosaic_module14_number_of_attempts_used_singular);
        _stringMap.put("mosaic_module14_number_of_attempts_used_plural", R.string.mosaic_module14_number_of_attempts_used_plural);
        _stringMap.put("mosaic_module14_number_of_remaining_attempts_singular", R.string.mosaic_module14_number_of_remaining_attempts_singular);
        _stringMap.put("mosaic_module14_number_of_remaining_attempts_plural", R.string.mosaic_module14_number_of_remaining_attempts_plural);
        _stringMap.put("mosaic_module14_number_of_question", R.string.mosaic_module14_number_of_question);
        _stringMap.put("mosaic_module14_number_of_questions", R.string.mosaic_module14_number_of_questions);
        _stringMap.put("mosaic_module14_invalid_password", R.string.mosaic_module14_invalid_password);
        _stringMap.put("mosaic_module14_assessment", R.string.mosaic_module14_assessment);
        _stringMap.put("mosaic_module14_previous", R.string.mosaic_module14_previous);
        _stringMap.put("mosaic_module14_next", R.string.mosaic_module14_next);
        _stringMap.put("mosaic_module14_start_assessment", R.string.mosaic_module14_start_assessment);
        _stringMap.put("mosaic_module14_resume_assessment", R.string.mosaic_module14_resume_assessment);
        _stringMap.put("mosaic_module14_question_indicator", R.string.mosaic_module14_question_indicator);
        _stringMap.put("mosaic_module14_submit", R.string.mosaic_module14_submit);
        _stringMap.put("mosaic_module14_submission_recorded", R.string.mosaic_module14_submission_recorded);
        _stringMap.put("mosaic_module14_no_attachment", R.string.mosaic_module14_no_attachment);
        _stringMap.put("mosaic_module14_quit_assessment", R.string.mosaic_module14_quit_assessment);
        _stringMap.put("mosaic_module14_type_points", R.string.mosaic_module14_type_points);
        _stringMap.put("mosaic_module14_questions", R.string.mosaic_module14_questions);
        _stringMap.put("mosaic_module14_unanswered", R.string.mosaic_module14_unanswered);
        _stringMap.put("mosaic_module14_all", R.string.mosaic_module14_all);
        _stringMap.put("mosaic_module14_number_unanswered", R.string.mosaic_module14_number_unanswered);
        _stringMap.put("mosaic_module14_number_flagged", R.string.mosaic_module14_number_flagged);
        _stringMap.put("mosaic_module14_no_questions", R.string.mosaic_module14_no_questions);
        _stringMap.put("mosaic_module14_flag_for_later", R.string.mosaic_module14_flag_for_later);
        _stringMap.put("mosaic_module14_unflag", R.string.mosaic_module14_unflag);
        _stringMap.put("mosaic_module14_no_text", R.string.mosaic_module14_no_text);
        _stringMap.put("mosaic_module14_submit_answers", R.string.mosaic_module14_submit_answers);
        _stringMap.put("mosaic_module14_are_you_sure_you_want_to_submit", R.string.mosaic_module14_are_you_sure_you_want_to_submit);
        _stringMap.put("mosaic_module14_answers_submitted", R.string.mosaic_module14_answers_submitted);
        _stringMap.put("mosaic_module14_answers_submitted_successfully", R.string.mosaic_module14_answers_submitted_successfully);
        // dismiss, loading and alert in this block each shadow a general entry of the same short
        // key when module 14 is current.
        _stringMap.put("mosaic_module14_dismiss", R.string.mosaic_module14_dismiss);
        _stringMap.put("mosaic_module14_unable_to_submit_answers", R.string.mosaic_module14_unable_to_submit_answers);
        _stringMap.put("mosaic_module14_unable_to_attach_image", R.string.mosaic_module14_unable_to_attach_image);
        _stringMap.put("mosaic_module14_file_not_found", R.string.mosaic_module14_file_not_found);
        _stringMap.put("mosaic_module14_back_button_for_question_list", R.string.mosaic_module14_back_button_for_question_list);
        _stringMap.put("mosaic_module14_loading", R.string.mosaic_module14_loading);
        _stringMap.put("mosaic_module14_view_instructions", R.string.mosaic_module14_view_instructions);
        _stringMap.put("mosaic_module14_no_attempts_remaining", R.string.mosaic_module14_no_attempts_remaining);
        _stringMap.put("mosaic_module14_take_photo", R.string.mosaic_module14_take_photo);
        _stringMap.put("mosaic_module14_choose_existing", R.string.mosaic_module14_choose_existing);
        _stringMap.put("mosaic_module14_remove_file", R.string.mosaic_module14_remove_file);
        _stringMap.put("mosaic_module14_fill_in_the_blank", R.string.mosaic_module14_fill_in_the_blank);
        _stringMap.put("mosaic_module14_tap_on_blanks", R.string.mosaic_module14_tap_on_blanks);
        _stringMap.put("mosaic_module14_tap_image_to_position_marker", R.string.mosaic_module14_tap_image_to_position_marker);
        _stringMap.put("mosaic_module14_remove_pin", R.string.mosaic_module14_remove_pin);
        _stringMap.put("mosaic_module14_menu_message_remove_pin", R.string.mosaic_module14_menu_message_remove_pin);
        _stringMap.put("mosaic_module14_hotspot_help", R.string.mosaic_module14_hotspot_help);
        _stringMap.put("mosaic_module14_clear_answer_choice", R.string.mosaic_module14_clear_answer_choice);
        _stringMap.put("mosaic_module14_menu_message_clear_answer_choice", R.string.mosaic_module14_menu_message_clear_answer_choice);
        _stringMap.put("mosaic_module14_enter_numeric_answer", R.string.mosaic_module14_enter_numeric_answer);
        _stringMap.put("mosaic_module14_enter_short_answer", R.string.mosaic_module14_enter_short_answer);
        _stringMap.put("mosaic_module14_reached_maximum", R.string.mosaic_module14_reached_maximum);
        _stringMap.put("mosaic_module14_search_this_folder", R.string.mosaic_module14_search_this_folder);
        _stringMap.put("mosaic_module14_unable_to_search_dropbox", R.string.mosaic_module14_unable_to_search_dropbox);
        _stringMap.put("mosaic_module14_search_results_for", R.string.mosaic_module14_search_results_for);
        _stringMap.put("mosaic_module14_unable_to_attach_file", R.string.mosaic_module14_unable_to_attach_file);
        _stringMap.put("mosaic_module14_link_dropbox", R.string.mosaic_module14_link_dropbox);
        _stringMap.put("mosaic_module14_unlink_dropbox", R.string.mosaic_module14_unlink_dropbox);
        _stringMap.put("mosaic_module14_you_have_unlinked_dropbox", R.string.mosaic_module14_you_have_unlinked_dropbox);
        _stringMap.put("mosaic_module14_no_files", R.string.mosaic_module14_no_files);
        _stringMap.put("mosaic_module14_view_file_content", R.string.mosaic_module14_view_file_content);
        _stringMap.put("mosaic_module14_dropbox_down", R.string.mosaic_module14_dropbox_down);
        _stringMap.put("mosaic_module14_dropbox_download_fail", R.string.mosaic_module14_dropbox_download_fail);
        _stringMap.put("mosaic_module14_dropbox_account_will_remain_linked", R.string.mosaic_module14_dropbox_account_will_remain_linked);
        _stringMap.put("mosaic_module14_dropbox_account_will_remain_linked_settings", R.string.mosaic_module14_dropbox_account_will_remain_linked_settings);
        _stringMap.put("mosaic_module14_alert", R.string.mosaic_module14_alert);
        _stringMap.put("mosaic_module14_warning_large_file_upload", R.string.mosaic_module14_warning_large_file_upload);
        _stringMap.put("mosaic_module14_message_large_file_upload", R.string.mosaic_module14_message_large_file_upload);
        _stringMap.put("mosaic_module14_proceed", R.string.mosaic_module14_proceed);
        // Subscription and billing strings exist only for module 14. Under another module, key
        // billing_offline misses every step and returns 0.
        _stringMap.put("mosaic_module14_mobile_learn_subscription", R.string.mosaic_module14_mobile_learn_subscription);
        _stringMap.put("mosaic_module14_purchase", R.string.mosaic_module14_purchase);
        _stringMap.put("mosaic_module14_one_year", R.string.mosaic_module14_one_year);
        _stringMap.put("mosaic_module14_purchasing_progress", R.string.mosaic_module14_purchasing_progress);
        _stringMap.put("mosaic_module14_billing_unsupported", R.string.mosaic_module14_billing_unsupported);
        _stringMap.put("mosaic_module14_billing_offline", R.string.mosaic_module14_billing_offline);
        _stringMap.put("mosaic_module14_billing_generic_error", R.string.mosaic_module14_billing_generic_error);
        _stringMap.put("mosaic_module14_billing_verification_error", R.string.mosaic_module14_billing_verification_error);
        _stringMap.put("mosaic_module14_billing_service_crash", R.string.mosaic_module14_billing_service_crash);
        _stringMap.put("mosaic_module14_walkthrough_logout_title", R.string.mosaic_module14_walkthrough_logout_title);
        _stringMap.put("mosaic_module14_walkthrough_logout_message", R.string.mosaic_module14_walkthrough_logout_message);
        _stringMap.put("mosaic_module14_purchase_cancelled", R.string.mosaic_module14_purchase_cancelled);
        _stringMap.put("mosaic_module14_draft_saved", R.string.mosaic_module14_draft_saved);
        _stringMap.put("mosaic_module14_by_user", R.string.mosaic_module14_by_user);
        _stringMap.put("mosaic_module14_more_info", R.string.mosaic_module14_more_info);
        _stringMap.put("mosaic_module14_got_it", R.string.mosaic_module14_got_it);
        _stringMap.put("mosaic_module14_wont_store_credentials", R.string.mosaic_module14_wont_store_credentials);
        _stringMap.put("mosaic_module14_dont_show_message_again", R.string.mosaic_module14_dont_show_message_again);
        _stringMap.put("mosaic_module14_partial_name", R.string.mosaic_module14_partial_name);      
        _stringMap.put("mosaic_module14_no_map_items", R.string.mosaic_module14_no_map_items);
        _stringMap.put("mosaic_module14_no_enrollments_1", R.string.mosaic_module14_no_enrollments_1);
        _stringMap.put("mosaic_module14_no_enrollments_2", R.string.mosaic_module14_no_enrollments_2);
        _stringMap.put("mosaic_module14_no_enrollments_3", R.string.mosaic_module14_no_enrollments_3);
        _stringMap.put("mosaic_module14_unavailable_all_caps", R.string.mosaic_module14_unavailable_all_caps);
        _stringMap.put("mosaic_module14_group_info", R.string.mosaic_module14_group_info);

        // Task priority, status and sort labels. priority_sort, date_sort and status_sort are
        // distinct from sort_date, sort_type and sort_course above, and again only an exact name
        // matches.
        _stringMap.put("mosaic_module14_priority_high", R.string.mosaic_module14_priority_high);
        _stringMap.put("mosaic_module14_priority_normal", R.string.mosaic_module14_priority_normal);
        _stringMap.put("mosaic_module14_priority_low", R.string.mosaic_module14_priority_low);
        _stringMap.put("mosaic_module14_status_completed", R.string.mosaic_module14_status_completed);
        _stringMap.put("mosaic_module14_status_in_progress", R.string.mosaic_module14_status_in_progress);
        _stringMap.put("mosaic_module14_status_not_started", R.string.mosaic_module14_status_not_started);
        _stringMap.put("mosaic_module14_priority_sort", R.string.mosaic_module14_priority_sort);
        _stringMap.put("mosaic_module14_date_sort", R.string.mosaic_module14_date_sort);
        _stringMap.put("mosaic_module14_status_sort", R.string.mosaic_module14_status_sort);

        _stringMap.put("mosaic_module14_unable_to_view_file", R.string.mosaic_module14_unable_to_view_file);
        _stringMap.put("mosaic_module14_no_apps_exist", R.string.mosaic_module14_no_apps_exist);
        _stringMap.put("mosaic_module14_upload_completed", R.string.mosaic_module14_upload_completed);

        _stringMap.put("mosaic_module14_upload", R.string.mosaic_module14_upload);
        
        // today_label is module 14's key, and module 9 uses a separate key, today. Neither has a
        // general entry, so any other module gets 0 for either.
        _stringMap.put("mosaic_module14_today_label", R.string.mosaic_module14_today_label);
        
        _stringMap.put("mosaic_module14_privacy_settings", R.string.mosaic_module14_privacy_settings);
        _stringMap.put("mosaic_module14_license_settings", R.string.mosaic_module14_license_settings);
        _stringMap.put("mosaic_module14_dropbox_settings", R.string.mosaic_module14_dropbox_settings);
        _stringMap.put("mosaic_module14_remember_login", R.string.mosaic_module14_remember_login);
        _stringMap.put("mosaic_module14_remember_login_ftw_message", R.string.mosaic_module14_remember_login_ftw_message);
        _stringMap.put("mosaic_module14_privacy_policy", R.string.mosaic_module14_privacy_policy);
        _stringMap.put("mosaic_module14_credentials_removed", R.string.mosaic_module14_credentials_removed);
        _stringMap.put("mosaic_module14_unable_to_remove_credentials", R.string.mosaic_module14_unable_to_remove_credentials);
        _stringMap.put("mosaic_module14_notification_settings_saved", R.string.mosaic_module14_notification_settings_saved);
        _stringMap.put("mosaic_module14_notification_settings_not_saved", R.string.mosaic_module14_notification_settings_not_saved);
        _stringMap.put("mosaic_module14_notifications_disabled", R.string.mosaic_module14_notifications_disabled);

        _stringMap.put("mosaic_module14_verifying_purchase", R.string.mosaic_module14_verifying_purchase);
        _stringMap.put("mosaic_module14_purchase_restored", R.string.mosaic_module14_purchase_restored);
        _stringMap.put("mosaic_module14_purchase_title", R.string.mosaic_module14_purchase_title);
        _stringMap.put("mosaic_module14_favorite", R.string.mosaic_module14_favorite);
        _stringMap.put("mosaic_module14_unfavorite", R.string.mosaic_module14_unfavorite);
        _stringMap.put("mosaic_module14_activity_feed", R.string.mosaic_module14_activity_feed);
        _stringMap.put("mosaic_module14_menu_activity_name", R.string.mosaic_module14_menu_activity_name);
        _stringMap.put("mosaic_module14_menu_edit_action", R.string.mosaic_module14_menu_edit_action);
        _stringMap.put("mosaic_module14_points", R.string.mosaic_module14_points);
        _stringMap.put("mosaic_module14_score_points_string", R.string.mosaic_module14_score_points_string);

        // The course-map favorite strings are separate keys from favorite, unfavorite and the
        // general add_to_favorites. Each resolves only under module 14 unless the caller includes
        // module14 in the key and passes an empty module.
        _stringMap.put("mosaic_module14_course_map_item_add_favorites", R.string.mosaic_module14_course_map_item_add_favorites);
        _stringMap.put("mosaic_module14_course_map_item_remove_favorites", R.string.mosaic_module14_course_map_item_remove_favorites);
        _stringMap.put("mosaic_module14_unable_add_favorites", R.string.mosaic_module14_unable_add_favorites);
        _stringMap.put("mosaic_module14_unable_remove_favorites", R.string.mosaic_module14_unable_remove_favorites);
        
        _stringMap.put("mosaic_module14_edit_mode", R.string.mosaic_module14_edit_mode);
        _stringMap.put("mosaic_module14_accept", R.string.mosaic_module14_accept);
        _stringMap.put("mosaic_module14_clearCourseName", R.string.mosaic_module14_clearCourseName);
        _stringMap.put("mosaic_module14_mark_read", R.string.mosaic_module14_mark_read);
        _stringMap.put("mosaic_module14_mark_unread", R.string.mosaic_module14_mark_unread);
        _stringMap.put("mosaic_module14_menu_add", R.string.mosaic_module14_menu_add);
        _stringMap.put("mosaic_module14_flag", R.string.mosaic_module14_flag);
        _stringMap.put("mosaic_module14_show_rich_content", R.string.mosaic_module14_show_rich_content);
        _stringMap.put("mosaic_module14_download_app", R.string.mosaic_module14_download_app);

        _stringMap.put("mosaic_module14_camera", R.string.mosaic_module14_camera);
        _stringMap.put("mosaic_module14_local", R.string.mosaic_module14_local);
        _stringMap.put("mosaic_module14_library", R.string.mosaic_module14_library);
        _stringMap.put("mosaic_module14_dropbox", R.string.mosaic_module14_dropbox);
        _stringMap.put("mosaic_module14_subject", R.string.mosaic_module14_subject);
        _stringMap.put("mosaic_module14_new_attachment", R.string.mosaic_module14_new_attachment);
        _stringMap.put("mosaic_module14_nothing_is_attached", R.string.mosaic_module14_nothing_is_attached);

        _stringMap.put("mosaic_module14_new_string", R.string.mosaic_module14_new_string);
        _stringMap.put("mosaic_module14_blog", R.string.mosaic_module14_blog);
        _stringMap.put("mosaic_module14_journal", R.string.mosaic_module14_journal);
        _stringMap.put("mosaic_module14_body_field_empty", R.string.mosaic_module14_body_field_empty);
        _stringMap.put("mosaic_module14_subject_field_empty", R.string.mosaic_module14_subject_field_empty);
        _stringMap.put("mosaic_module14_subject_body_field_empty", R.string.mosaic_module14_subject_body_field_empty);

        _stringMap.put("mosaic_module14_free_label", R.string.mosaic_module14_free_label);
        _stringMap.put("mosaic_module14_last_used", R.string.mosaic_module14_last_used);
        _stringMap.put("mosaic_module14_recent_schools", R.string.mosaic_module14_recent_schools);
        _stringMap.put("mosaic_module14_search_for_school", R.string.mosaic_module14_search_for_school);

        _stringMap.put("mosaic_module14_unavailable_item", R.string.mosaic_module14_unavailable_item);
        _stringMap.put("mosaic_module14_all_responses", R.string.mosaic_module14_all_responses);
        _stringMap.put("mosaic_module14_unread_responses", R.string.mosaic_module14_unread_responses);
        _stringMap.put("mosaic_module14_flagged_responses", R.string.mosaic_module14_flagged_responses);
        _stringMap.put("mosaic_module14_unread_post", R.string.mosaic_module14_unread_post);
        _stringMap.put("mosaic_module14_unread_posts", R.string.mosaic_module14_unread_posts);
        _stringMap.put("mosaic_module14_login_failed_toast", R.string.mosaic_module14_login_failed_toast);
        _stringMap.put("mosaic_module14_login_failed_help_message", R.string.mosaic_module14_login_failed_help_message);
        _stringMap.put("mosaic_module14_login_failed_no_thanks_button", R.string.mosaic_module14_login_failed_no_thanks_button);
        _stringMap.put("mosaic_module14_get_help_button", R.string.mosaic_module14_get_help_button);
        _stringMap.put("mosaic_module14_pull_to_refresh", R.string.mosaic_module14_pull_to_refresh);
        _stringMap.put("mosaic_module14_release_to_refresh", R.string.mosaic_module14_release_to_refresh);
        _stringMap.put("mosaic_module14_marked_as_read", R.string.mosaic_module14_marked_as_read);
        
        // With module 14 current, about_app, update_app and new_in_this_version resolve here.
        // about_app_header and update_app_header still go to the campus 232 overrides when campus
        // 232 is current, because the second step comes before the third.
        _stringMap.put("mosaic_module14_about_app", R.string.mosaic_module14_about_app);
        _stringMap.put("mosaic_module14_about_app_header", R.string.mosaic_module14_about_app_header);
        _stringMap.put("mosaic_module14_update_app", R.string.mosaic_module14_update_app);
        _stringMap.put("mosaic_module14_update_app_header", R.string.mosaic_module14_update_app_header);
        _stringMap.put("mosaic_module14_new_in_this_version", R.string.mosaic_module14_new_in_this_version);
        _stringMap.put("mosaic_module14_add_account_dont_show_again", R.string.mosaic_module14_add_account_dont_show_again);
        _stringMap.put("mosaic_module14_add_account_title", R.string.mosaic_module14_add_account_title);
        _stringMap.put("mosaic_module14_add_account_message", R.string.mosaic_module14_add_account_message);
        _stringMap.put("mosaic_module14_add_account_add", R.string.mosaic_module14_add_account_add);
        _stringMap.put("mosaic_module14_account_bad_password", R.string.mosaic_module14_account_bad_password);
        // The module 14 release notes mirror the general set and add 4_0. Each key resolves here
        // only under module 14.
        _stringMap.put("mosaic_module14_release_notes_1_5_1", R.string.mosaic_module14_release_notes_1_5_1);
        _stringMap.put("mosaic_module14_release_notes_1_5_2", R.string.mosaic_module14_release_notes_1_5_2);
        _stringMap.put("mosaic_module14_release_notes_1_5_3", R.string.mosaic_module14_release_notes_1_5_3);
        _stringMap.put("mosaic_module14_release_notes_2_0", R.string.mosaic_module14_release_notes_2_0);
        _stringMap.put("mosaic_module14_release_notes_2_1", R.string.mosaic_module14_release_notes_2_1);
        _stringMap.put("mosaic_module14_release_notes_2_2", R.string.mosaic_module14_release_notes_2_2);
        _stringMap.put("mosaic_module14_release_notes_2_3", R.string.mosaic_module14_release_notes_2_3);
        _stringMap.put("mosaic_module14_release_notes_2_4", R.string.mosaic_module14_release_notes_2_4);
        _stringMap.put("mosaic_module14_release_notes_2_4_1", R.string.mosaic_module14_release_notes_2_4_1);
        _stringMap.put("mosaic_module14_release_notes_2_4_2", R.string.mosaic_module14_release_notes_2_4_2);
        _stringMap.put("mosaic_module14_release_notes_3_0", R.string.mosaic_module14_release_notes_3_0);
        _stringMap.put("mosaic_module14_release_notes_3_0_1", R.string.mosaic_module14_release_notes_3_0_1);
        _stringMap.put("mosaic_module14_release_notes_3_1", R.string.mosaic_module14_release_notes_3_1);
        _stringMap.put("mosaic_module14_release_notes_3_1_1", R.string.mosaic_module14_release_notes_3_1_1);
        _stringMap.put("mosaic_module14_release_notes_3_1_2", R.string.mosaic_module14_release_notes_3_1_2);
        _stringMap.put("mosaic_module14_release_notes_4_0", R.string.mosaic_module14_release_notes_4_0);

        // These four copies shadow the general account-manager and item_not_available entries when
        // module 14 is current.
        _stringMap.put("mosaic_module14_account_type_android_account_manager", R.string.mosaic_module14_account_type_android_account_manager);
        _stringMap.put("mosaic_module14_app_name_android_account_manager", R.string.mosaic_module14_app_name_android_account_manager);
        _stringMap.put("mosaic_module14_account_created", R.string.mosaic_module14_account_created);
        _stringMap.put("mosaic_module14_item_not_available", R.string.mosaic_module14_item_not_available);
        
        // These module 14 copies of the contacts and search keys are returned at the third step.
        // For example, key search_courses with module 14 returns mosaic_module14_search_courses
        // and never reaches mosaic_search_courses.
        _stringMap.put("mosaic_module14_contacts", R.string.mosaic_module14_contacts);
        _stringMap.put("mosaic_module14_long_press_to_search_in_contacts", R.string.mosaic_module14_long_press_to_search_in_contacts);
        _stringMap.put("mosaic_module14_could_not_find_in_contacts", R.string.mosaic_module14_could_not_find_in_contacts);
        _stringMap.put("mosaic_module14_search_in", R.string.mosaic_module14_search_in);
        _stringMap.put("mosaic_module14_search_announcements", R.string.mosaic_module14_search_announcements);
        _stringMap.put("mosaic_module14_search_roster", R.string.mosaic_module14_search_roster);
        _stringMap.put("mosaic_module14_search_courses", R.string.mosaic_module14_search_courses);
        _stringMap.put("mosaic_module14_search_organizations", R.string.mosaic_module14_search_organizations);
        _stringMap.put("mosaic_module14_search_favorites", R.string.mosaic_module14_search_favorites);
        _stringMap.put("mosaic_module14_search_tasks", R.string.mosaic_module14_search_tasks);
        _stringMap.put("mosaic_module14_search_posts", R.string.mosaic_module14_search_posts);
        _stringMap.put("mosaic_module14_search_threads", R.string.mosaic_module14_search_threads);
        _stringMap.put("mosaic_module14_search_forums", R.string.mosaic_module14_search_forums);
        _stringMap.put("mosaic_module14_search_blogs", R.string.mosaic_module14_search_blogs);
        _stringMap.put("mosaic_module14_search_blogs_entries", R.string.mosaic_module14_search_blogs_entries);
        _stringMap.put("mosaic_module14_search_blogs_comments", R.string.mosaic_module14_search_blogs_comments);
        _stringMap.put("mosaic_module14_search_journals", R.string.mosaic_module14_search_journals);
        _stringMap.put("mosaic_module14_search_journals_entries", R.string.mosaic_module14_search_journals_entries);
        _stringMap.put("mosaic_module14_search_journals_comments", R.string.mosaic_module14_search_journals_comments);
        _stringMap.put("mosaic_module14_search_coursemap", R.string.mosaic_module14_search_coursemap);
        _stringMap.put("mosaic_module14_search_organization_map", R.string.mosaic_module14_search_organization_map);
        _stringMap.put("mosaic_module14_voice_prompt", R.string.mosaic_module14_voice_prompt);        
        
        // Login and logout strings for module 14. Each shadows the general entry of the same short
        // key when module 14 is current, except confirm_logout_message, which has no general entry
        // and is itself overridden by campus 232.
        _stringMap.put("mosaic_module14_loggingin", R.string.mosaic_module14_loggingin);
        _stringMap.put("mosaic_module14_confirm_logout_message", R.string.mosaic_module14_confirm_logout_message);
        _stringMap.put("mosaic_module14_logout", R.string.mosaic_module14_logout);
        _stringMap.put("mosaic_module14_confirm_logout", R.string.mosaic_module14_confirm_logout);
        _stringMap.put("mosaic_module14_logging_out", R.string.mosaic_module14_logging_out);
        _stringMap.put("mosaic_module14_cancelling", R.string.mosaic_module14_cancelling);
        _stringMap.put("mosaic_module14_username", R.string.mosaic_module14_username);
        _stringMap.put("mosaic_module14_enter_username_pass", R.string.mosaic_module14_enter_username_pass);
        _stringMap.put("mosaic_module14_login_failed", R.string.mosaic_module14_login_failed);
        _stringMap.put("mosaic_module14_login_unexpected_fail", R.string.mosaic_module14_login_unexpected_fail);
        _stringMap.put("mosaic_module14_please_login", R.string.mosaic_module14_please_login);
        _stringMap.put("mosaic_module14_remember_credentials", R.string.mosaic_module14_remember_credentials);
        _stringMap.put("mosaic_module14_submit_login", R.string.mosaic_module14_submit_login);
        _stringMap.put("mosaic_module14_no_favorites_enrollments", R.string.mosaic_module14_no_favorites_enrollments);
        _stringMap.put("mosaic_module14_download_application", R.string.mosaic_module14_download_application);
        _stringMap.put("mosaic_module14_launch_market_download_application", R.string.mosaic_module14_launch_market_download_application);
        _stringMap.put("mosaic_module14_no_courses", R.string.mosaic_module14_no_courses);
        _stringMap.put("mosaic_module14_avatar", R.string.mosaic_module14_avatar);
        
        // Module 14 copies of the login error titles and messages. An empty campus with module 14
        // and key error_message_bad_password resolves here at the third step.
        _stringMap.put("mosaic_module14_error_title_login_error", R.string.mosaic_module14_error_title_login_error);
        _stringMap.put("mosaic_module14_error_message_unauthorized_learn_access", R.string.mosaic_module14_error_message_unauthorized_learn_access);
        _stringMap.put("mosaic_module14_error_message_carrier_access_forbidden", R.string.mosaic_module14_error_message_carrier_access_forbidden);
        _stringMap.put("mosaic_module14_error_message_wifi_access_forbidden", R.string.mosaic_module14_error_message_wifi_access_forbidden);
        _stringMap.put("mosaic_module14_error_message_login_failed", R.string.mosaic_module14_error_message_login_failed);
        _stringMap.put("mosaic_module14_error_message_bad_password", R.string.mosaic_module14_error_message_bad_password);
        _stringMap.put("mosaic_module14_error_message_no_such_user", R.string.mosaic_module14_error_message_no_such_user);
        _stringMap.put("mosaic_module14_error_message_not_logged_in", R.string.mosaic_module14_error_message_not_logged_in);
        _stringMap.put("mosaic_module14_error_message_file_not_found", R.string.mosaic_module14_error_message_file_not_found);
        _stringMap.put("mosaic_module14_error_message_no_attempts_remaining", R.string.mosaic_module14_error_message_no_attempts_remaining);

        _stringMap.put("mosaic_module14_edit_enrollments_tip", R.string.mosaic_module14_edit_enrollments_tip);
        _stringMap.put("mosaic_module14_filter_posts_tip", R.string.mosaic_module14_filter_posts_tip);
        
        // Key learn_app_name resolves only with campus 232 and module 14, because no other
        // composed form of it is in the table.
        _stringMap.put("mosaic_campus232_module14_learn_app_name", R.string.mosaic_campus232_module14_learn_app_name);
        

        _stringMap.put("mosaic_campus232_module19_61110_sdk_app_name", R.string.mosaic_campus232_module19_61110_sdk_app_name);
        // Module 10 and campus 232 module 10 strings. Key min_courses_search_string_len with
        // module 10 matches at the third step. Each area has its own min_..._search_string_len
        // key, so the courses, directory, library and news values never collide.
        _stringMap.put("mosaic_module10_min_courses_search_string_len", R.string.mosaic_module10_min_courses_search_string_len);
        _stringMap.put("mosaic_campus232_module10_search_all_courses", R.string.mosaic_campus232_module10_search_all_courses);
        _stringMap.put("mosaic_campus232_module10_navigation_courses", R.string.mosaic_campus232_module10_navigation_courses);
        _stringMap.put("mosaic_campus232_module10_no_recent_courses", R.string.mosaic_campus232_module10_no_recent_courses);
        _stringMap.put("mosaic_campus232_module10_no_course_found", R.string.mosaic_campus232_module10_no_course_found);
        _stringMap.put("mosaic_campus232_module10_no_detail_available", R.string.mosaic_campus232_module10_no_detail_available);
        // Weekday names exist for modules 10 and 9 only. Key sunday returns mosaic_module10_sunday
        // under module 10 and mosaic_module9_sunday under module 9. Under module 4 it misses every
        // step and returns 0.
        _stringMap.put("mosaic_module10_sunday", R.string.mosaic_module10_sunday);
        _stringMap.put("mosaic_module10_monday", R.string.mosaic_module10_monday);
        _stringMap.put("mosaic_module10_tuesday", R.string.mosaic_module10_tuesday);
        _stringMap.put("mosaic_module10_wednesday", R.string.mosaic_module10_wednesday);
        _stringMap.put("mosaic_module10_thursday", R.string.mosaic_module10_thursday);
        _stringMap.put("mosaic_module10_friday", R.string.mosaic_module10_friday);
        _stringMap.put("mosaic_module10_saturday", R.string.mosaic_module10_saturday);
        _stringMap.put("mosaic_module10_parentid_number", R.string.mosaic_module10_parentid_number);
        _stringMap.put("mosaic_module10_course_title_count", R.string.mosaic_module10_course_title_count);
        _stringMap.put("mosaic_campus232_module10_searchable_hint_courses", R.string.mosaic_campus232_module10_searchable_hint_courses);
        _stringMap.put("mosaic_module10_schedule", R.string.mosaic_module10_schedule);
        _stringMap.put("mosaic_module10_schedule_sunday", R.string.mosaic_module10_schedule_sunday);
        _stringMap.put("mosaic_module10_schedule_monday", R.string.mosaic_module10_schedule_monday);
        _stringMap.put("mosaic_module10_schedule_tuesday", R.string.mosaic_module10_schedule_tuesday);
        _stringMap.put("mosaic_module10_schedule_wednesday", R.string.mosaic_module10_schedule_wednesday);
        _stringMap.put("mosaic_module10_schedule_thursday", R.string.mosaic_module10_schedule_thursday);
        _stringMap.put("mosaic_module10_schedule_friday", R.string.mosaic_module10_schedule_friday);
        _stringMap.put("mosaic_module10_schedule_saturday", R.string.mosaic_module10_schedule_saturday);
        _stringMap.put("mosaic_campus232_module10_courses_app_name", R.string.mosaic_campus232_module10_courses_app_name);
        // Module 3 strings mix campus 232 module 3 overrides with plain module 3 defaults. Key
        // no_directory_results with module 3 resolves at the third step for any campus. Key
        // search_the_directory also needs campus 232, since only the combined entry exists.
        _stringMap.put("mosaic_campus232_module3_add_existing_contact", R.string.mosaic_campus232_module3_add_existing_contact);
        _stringMap.put("mosaic_campus232_module3_create_new_contact", R.string.mosaic_campus232_module3_create_new_contact);
        _stringMap.put("mosaic_campus232_module3_add_existing_contact_success", R.string.mosaic_campus232_module3_add_existing_contact_success);
        _stringMap.put("mosaic_campus232_module3_add_existing_contact_nodata", R.string.mosaic_campus232_module3_add_existing_contact_nodata);
        _stringMap.put("mosaic_campus232_module3_add_contact_error", R.string.mosaic_campus232_module3_add_contact_error);
        _stringMap.put("mosaic_module3_empty_name", R.string.mosaic_module3_empty_name);
        _stringMap.put("mosaic_campus232_module3_search_the_directory", R.string.mosaic_campus232_module3_search_the_directory);
        _stringMap.put("mosaic_module3_min_directory_search_string_len", R.string.mosaic_module3_min_directory_search_string_len);
        _stringMap.put("mosaic_campus232_module3_no_directory_detail", R.string.mosaic_campus232_module3_no_directory_detail);
        _stringMap.put("mosaic_module3_no_directory_results", R.string.mosaic_module3_no_directory_results);
        _stringMap.put("mosaic_module3_full_name_without_middle", R.string.mosaic_module3_full_name_without_middle);
        _stringMap.put("mosaic_module3_full_name_with_middle", R.string.mosaic_module3_full_name_with_middle);
        _stringMap.put("mosaic_module3_last_name_or_first_name_only", R.string.mosaic_module3_last_name_or_first_name_only);
        _stringMap.put("mosaic_campus232_module3_available_menu_option_directory_detail", R.string.mosaic_campus232_module3_available_menu_option_directory_detail);
        _stringMap.put("mosaic_campus232_module3_searchable_hint_directory", R.string.mosaic_campus232_module3_searchable_hint_directory);
        _stringMap.put("mosaic_campus232_module3_directory_app_name", R.string.mosaic_campus232_module3_directory_app_name);
        // Module 9 strings. day and month here shadow the general entries of the same keys. all
        // and today have no general entry, so under a module other than 9 they give 0, except that
        // all also resolves under module 14.
        _stringMap.put("mosaic_module9_calendars", R.string.mosaic_module9_calendars);
        _stringMap.put("mosaic_module9_no_calendars", R.string.mosaic_module9_no_calendars);
        _stringMap.put("mosaic_module9_no_events", R.string.mosaic_module9_no_events);
        _stringMap.put("mosaic_module9_list", R.string.mosaic_module9_list);
        _stringMap.put("mosaic_module9_day", R.string.mosaic_module9_day);
        _stringMap.put("mosaic_module9_month", R.string.mosaic_module9_month);
        _stringMap.put("mosaic_module9_all", R.string.mosaic_module9_all);
        _stringMap.put("mosaic_module9_no_events_found", R.string.mosaic_module9_no_events_found);
        _stringMap.put("mosaic_module9_search_for_events", R.string.mosaic_module9_search_for_events);
        _stringMap.put("mosaic_module9_around_me", R.string.mosaic_module9_around_me);
        _stringMap.put("mosaic_module9_you_are_not_on_campus", R.string.mosaic_module9_you_are_not_on_campus);
        _stringMap.put("mosaic_module9_view_map", R.string.mosaic_module9_view_map);
        _stringMap.put("mosaic_module9_events_detail_date_w_time_format", R.string.mosaic_module9_events_detail_date_w_time_format);
        _stringMap.put("mosaic_module9_all_day", R.string.mosaic_module9_all_day);
        _stringMap.put("mosaic_module9_events_calendar_header", R.string.mosaic_module9_events_calendar_header);
        _stringMap.put("mosaic_module9_today", R.string.mosaic_module9_today);
        _stringMap.put("mosaic_module9_load_previous_day", R.string.mosaic_module9_load_previous_day);
        _stringMap.put("mosaic_module9_load_next_day", R.string.mosaic_module9_load_next_day);
        _stringMap.put("mosaic_module9_view_website", R.string.mosaic_module9_view_website);
        _stringMap.put("mosaic_module9_no_events_in_favorites", R.string.mosaic_module9_no_events_in_favorites);
        _stringMap.put("mosaic_module9_no_events_message", R.string.mosaic_module9_no_events_message);
        _stringMap.put("mosaic_module9_no_events_message_category_dialog", R.string.mosaic_module9_no_events_message_category_dialog);
        _stringMap.put("mosaic_module9_no_events_message_all_dialog", R.string.mosaic_module9_no_events_message_all_dialog);
        _stringMap.put("mosaic_module9_events_detail_message", R.string.mosaic_module9_events_detail_message);
        _stringMap.put("mosaic_module9_events_list_view_message", R.string.mosaic_module9_events_list_view_message);        
        _stringMap.put("mosaic_module9_am", R.string.mosaic_module9_am);
        _stringMap.put("mosaic_module9_pm", R.string.mosaic_module9_pm);
        _stringMap.put("mosaic_module9_sunday", R.string.mosaic_module9_sunday);
        _stringMap.put("mosaic_module9_monday", R.string.mosaic_module9_monday);
        _stringMap.put("mosaic_module9_tuesday", R.string.mosaic_module9_tuesday);
        _stringMap.put("mosaic_module9_wednesday", R.string.mosaic_module9_wednesday);
        _stringMap.put("mosaic_module9_thursday", R.string.mosaic_module9_thursday);
        _stringMap.put("mosaic_module9_friday", R.string.mosaic_module9_friday);
        _stringMap.put("mosaic_module9_saturday", R.string.mosaic_module9_saturday);
        _stringMap.put("mosaic_module9_searchable_hint_events", R.string.mosaic_module9_searchable_hint_events);
        // The three-letter day names are separate keys from the full names above, so sun and
        // sunday never match each other.
        _stringMap.put("mosaic_module9_sun", R.string.mosaic_module9_sun);
        _stringMap.put("mosaic_module9_mon", R.string.mosaic_module9_mon);
        _stringMap.put("mosaic_module9_tue", R.string.mosaic_module9_tue);
        _stringMap.put("mosaic_module9_wed", R.string.mosaic_module9_wed);
        _stringMap.put("mosaic_module9_thu", R.string.mosaic_module9_thu);
        _stringMap.put("mosaic_module9_fri", R.string.mosaic_module9_fri);
        _stringMap.put("mosaic_module9_sat", R.string.mosaic_module9_sat);
        _stringMap.put("mosaic_campus232_module9_events_app_name", R.string.mosaic_campus232_module9_events_app_name);
        // Module 7 strings. title, subject and cancel here shadow the general entries of the same
        // keys when module 7 is current. The campus 232 module 7 keys resolve only when both IDs
        // match.
        _stringMap.put("mosaic_module7_library_title", R.string.mosaic_module7_library_title);
        _stringMap.put("mosaic_campus232_module7_loading_more_items", R.string.mosaic_campus232_module7_loading_more_items);
        _stringMap.put("mosaic_module7_no_results_found", R.string.mosaic_module7_no_results_found);
        _stringMap.put("mosaic_campus232_module7_search_no_input", R.string.mosaic_campus232_module7_search_no_input);
        _stringMap.put("mosaic_campus232_module7_search_field", R.string.mosaic_campus232_module7_search_field);
        _stringMap.put("mosaic_module7_availability", R.string.mosaic_module7_availability);
        _stringMap.put("mosaic_module7_available", R.string.mosaic_module7_available);
        _stringMap.put("mosaic_module7_contact", R.string.mosaic_module7_contact);
        _stringMap.put("mosaic_campus232_module7_menu_simple_search", R.string.mosaic_campus232_module7_menu_simple_search);
        _stringMap.put("mosaic_module7_menu_advanced_search", R.string.mosaic_module7_menu_advanced_search);
        _stringMap.put("mosaic_campus232_module7_menu_contact_info", R.string.mosaic_campus232_module7_menu_contact_info);
        _stringMap.put("mosaic_campus232_module7_search_the_library", R.string.mosaic_campus232_module7_search_the_library);
        _stringMap.put("mosaic_module7_body_library_item", R.string.mosaic_module7_body_library_item);
        _stringMap.put("mosaic_module7_advanced_search", R.string.mosaic_module7_advanced_search);
        _stringMap.put("mosaic_module7_title", R.string.mosaic_module7_title);
        _stringMap.put("mosaic_module7_author", R.string.mosaic_module7_author);
        _stringMap.put("mosaic_module7_isbn", R.string.mosaic_module7_isbn);
        _stringMap.put("mosaic_module7_keywords", R.string.mosaic_module7_keywords);
        _stringMap.put("mosaic_module7_subject", R.string.mosaic_module7_subject);
        _stringMap.put("mosaic_module7_cancel", R.string.mosaic_module7_cancel);
        _stringMap.put("mosaic_module7_clear_all", R.string.mosaic_module7_clear_all);
        _stringMap.put("mosaic_module7_min_library_search_string_len", R.string.mosaic_module7_min_library_search_string_len);
        _stringMap.put("mosaic_campus232_module7_view_availability", R.string.mosaic_campus232_module7_view_availability);
        _stringMap.put("mosaic_module7_authors", R.string.mosaic_module7_authors);
        _stringMap.put("mosaic_module7_editions", R.string.mosaic_module7_editions);
        _stringMap.put("mosaic_campus232_module7_search_total_results", R.string.mosaic_campus232_module7_search_total_results);
        _stringMap.put("mosaic_campus232_module7_searchable_hint_library", R.string.mosaic_campus232_module7_searchable_hint_library);
        _stringMap.put("mosaic_campus232_module7_library_app_name", R.string.mosaic_campus232_module7_library_app_name);
        // Module 1 strings. Key search_hint needs campus 232 together with module 1, while key
        // clear_map needs only module 1. The six filter_distance_numeric keys are numbered names,
        // and each is looked up separately.
        _stringMap.put("mosaic_campus232_module1_search_hint", R.string.mosaic_campus232_module1_search_hint);
        _stringMap.put("mosaic_campus232_module1_error_no_campuses", R.string.mosaic_campus232_module1_error_no_campuses);
        _stringMap.put("mosaic_module1_clear_map", R.string.mosaic_module1_clear_map);
        _stringMap.put("mosaic_module1_no_results_returned", R.string.mosaic_module1_no_results_returned);
        _stringMap.put("mosaic_campus232_module1_searching_map", R.string.mosaic_campus232_module1_searching_map);
        _stringMap.put("mosaic_module1_no_details_available", R.string.mosaic_module1_no_details_available);
        _stringMap.put("mosaic_module1_error_no_maps", R.string.mosaic_module1_error_no_maps);
        _stringMap.put("mosaic_campus232_module1_map_data_updated", R.string.mosaic_campus232_module1_map_data_updated);
        _stringMap.put("mosaic_module1_search_the_campus", R.string.mosaic_module1_search_the_campus);
        _stringMap.put("mosaic_module1_find_my_location", R.string.mosaic_module1_find_my_location);
        _stringMap.put("mosaic_module1_cleared_map_of_pins", R.string.mosaic_module1_cleared_map_of_pins);
        _stringMap.put("mosaic_campus232_module1_campus_selector", R.string.mosaic_campus232_module1_campus_selector);
        _stringMap.put("mosaic_module1_maps_buildinglist_authority_name", R.string.mosaic_module1_maps_buildinglist_authority_name);
        _stringMap.put("mosaic_module1_no_map_results_dialog_title", R.string.mosaic_module1_no_map_results_dialog_title);
        _stringMap.put("mosaic_campus232_module1_no_map_results_dialog_message", R.string.mosaic_campus232_module1_no_map_results_dialog_message);
        _stringMap.put("mosaic_campus232_module1_off_campus_map", R.string.mosaic_campus232_module1_off_campus_map);
        _stringMap.put("mosaic_campus232_module1_use_google_maps", R.string.mosaic_campus232_module1_use_google_maps);
        _stringMap.put("mosaic_campus232_module1_building_out_of_map_bounds", R.string.mosaic_campus232_module1_building_out_of_map_bounds);
        _stringMap.put("mosaic_module1_tours_map", R.string.mosaic_module1_tours_map);
        _stringMap.put("mosaic_module1_building", R.string.mosaic_module1_building);
        _stringMap.put("mosaic_module1_place", R.string.mosaic_module1_place);
        _stringMap.put("mosaic_module1_open", R.string.mosaic_module1_open);
        _stringMap.put("mosaic_module1_closed", R.string.mosaic_module1_closed);
        _stringMap.put("mosaic_module1_did_you_mean", R.string.mosaic_module1_did_you_mean);
        _stringMap.put("mosaic_campus232_module1_place_subcategories", R.string.mosaic_campus232_module1_place_subcategories);
        _stringMap.put("mosaic_campus232_module1_show_all_of_category", R.string.mosaic_campus232_module1_show_all_of_category);
        _stringMap.put("mosaic_campus232_module1_filter_points", R.string.mosaic_campus232_module1_filter_points);
        _stringMap.put("mosaic_campus232_module1_hide_closed_places", R.string.mosaic_campus232_module1_hide_closed_places);
        _stringMap.put("mosaic_module1_show_points_within", R.string.mosaic_module1_show_points_within);
        _stringMap.put("mosaic_module1_filter_distance_numeric_1", R.string.mosaic_module1_filter_distance_numeric_1);
        _stringMap.put("mosaic_module1_filter_distance_numeric_2", R.string.mosaic_module1_filter_distance_numeric_2);
        _stringMap.put("mosaic_module1_filter_distance_numeric_3", R.string.mosaic_module1_filter_distance_numeric_3);
        _stringMap.put("mosaic_module1_filter_distance_numeric_4", R.string.mosaic_module1_filter_distance_numeric_4);
        _stringMap.put("mosaic_module1_filter_distance_numeric_5", R.string.mosaic_module1_filter_distance_numeric_5);
        _stringMap.put("mosaic_module1_filter_distance_numeric_6", R.string.mosaic_module1_filter_distance_numeric_6);
        _stringMap.put("mosaic_campus232_module1_filter_distance_unlimited", R.string.mosaic_campus232_module1_filter_distance_unlimited);
        _stringMap.put("mosaic_campus232_module1_view_in_list", R.string.mosaic_campus232_module1_view_in_list);
        // Distance unit strings for module 1. miles and mi_away are separate keys, and the caller
        // chooses between them.
        _stringMap.put("mosaic_module1_distance_miles", R.string.mosaic_module1_distance_miles);
        _stringMap.put("mosaic_module1_distance_kilometers", R.string.mosaic_module1_distance_kilometers);
        _stringMap.put("mosaic_module1_distance_mi_away", R.string.mosaic_module1_distance_mi_away);
        _stringMap.put("mosaic_module1_distance_km_away", R.string.mosaic_module1_distance_km_away);
        _stringMap.put("mosaic_module1_searchable_hint_maps", R.string.mosaic_module1_searchable_hint_maps);
        _stringMap.put("mosaic_campus232_module1_maps_app_name", R.string.mosaic_campus232_module1_maps_app_name);
        // Module 4 strings. search_too_short here shadows the general entry of that key whenever
        // module 4 is current.
        _stringMap.put("mosaic_module4_navigation_allnews", R.string.mosaic_module4_navigation_allnews);
        _stringMap.put("mosaic_module4_navigation_latestnews", R.string.mosaic_module4_navigation_latestnews);
        _stringMap.put("mosaic_module4_search_all_news", R.string.mosaic_module4_search_all_news);
        _stringMap.put("mosaic_module4_no_articles", R.string.mosaic_module4_no_articles);
        _stringMap.put("mosaic_module4_search_too_short", R.string.mosaic_module4_search_too_short);
        _stringMap.put("mosaic_module4_min_news_search_string_len", R.string.mosaic_module4_min_news_search_string_len);
        _stringMap.put("mosaic_module4_no_url", R.string.mosaic_module4_no_url);
        _stringMap.put("mosaic_module4_tcschool_news_widget", R.string.mosaic_module4_tcschool_news_widget);
        _stringMap.put("mosaic_module4_launch_app_first", R.string.mosaic_module4_launch_app_first);
        _stringMap.put("mosaic_module4_searchable_hint_news", R.string.mosaic_module4_searchable_hint_news);
        _stringMap.put("mosaic_campus232_module4_news_app_name", R.string.mosaic_campus232_module4_news_app_name);
        // The module 19 SDK names appear in two places in the table. Position has no effect,
        // because a lookup depends only on the key.
        _stringMap.put("mosaic_campus232_module19_61107_sdk_app_name", R.string.mosaic_campus232_module19_61107_sdk_app_name);
        
        // Launch image gradient colors are general, so key launchImageGradientStart resolves at
        // the fourth step for any campus and module. HashMap String keys are case-sensitive, so
        // launchimagegradientstart would miss.
        _colorMap.put("mosaic_launchImageGradientStart", R.color.mosaic_launchImageGradientStart);        
        _colorMap.put("mosaic_launchImageGradientCenter", R.color.mosaic_launchImageGradientCenter);        
        _colorMap.put("mosaic_launchImageGradientEnd", R.color.mosaic_launchImageGradientEnd);        
        // Key campusTintColor with campus 232 matches mosaic_campus232_campusTintColor at the
        // second step. With any other campus there is no general mosaic_campusTintColor, so
        // getColor returns the caller's codeResourceID.
        _colorMap.put("mosaic_campus232_campusTintColor", R.color.mosaic_campus232_campusTintColor);        
        _colorMap.put("mosaic_campus232_springboardGradientStart", R.color.mosaic_campus232_springboardGradientStart);        
        _colorMap.put("mosaic_campus232_springboardGradientCenter", R.color.mosaic_campus232_springboardGradientCenter);        
        _colorMap.put("mosaic_campus232_springboardGradientEnd", R.color.mosaic_campus232_springboardGradientEnd);        
        _colorMap.put("mosaic_campus232_aboutGradientStart", R.color.mosaic_campus232_aboutGradientStart);        
        _colorMap.put("mosaic_campus232_aboutGradientCenter", R.color.mosaic_campus232_aboutGradientCenter);        
        _colorMap.put("mosaic_campus232_aboutGradientEnd", R.color.mosaic_campus232_aboutGradientEnd);                
    }
    
    /**
     * Records the Context and builds the tables on the first call. A null context is logged and
     * stored anyway, and the instance is still created. Lookups then fail the context check and
     * return fallback ids until a later call stores a non-null context. Repeat calls replace
     * _context but leave the tables as built, because _instance is already set.
     */
    public static void initializeTCR(Context context) {
        if(context == null) {
            Logr.error("********** TCR: CONTEXT NULL **********");
        }
        _context = context;

        if(_instance == null) {
            _instance = new TCR();
        }
    }    
    
    /**
     * Reads the current campus and module from the descriptor and passes their IDs on. Without a
     * descriptor it returns 0 at once and logs the key. With campus 232 current and no module, key
     * about_logo is looked up with campus ID 232 and an empty module ID, and it resolves at the
     * second step.
     */
    private static int getResource(String type, String key) {
        if(_descriptor == null) {
            Logr.error("*********** TCR: DESCRIPTOR WAS NEVER INITIALIZED ***********" + key);
            return 0;            
        } else {
            Campus currentCampus = _descriptor.getCurrentCampus();
            // An empty ID still goes into the composed keys. With an empty campus ID, key
            // change_hint builds mosaic_campus_change_hint at the second step, which is a general
            // entry in _stringMap. Empty IDs can therefore match names that are not overrides.
            String campusID = currentCampus != null ? currentCampus.getCampusID() : "";
            
            // A null current module becomes an empty module ID, so only composed keys that can
            // match without a module part will find anything.
            com.melnofen.android.mosaic_shared.data.Module currentModule = _descriptor.getCurrentModule();
            String moduleID = currentModule != null ? currentModule.getID() : "";
            
            return getResource(type, key, campusID, moduleID);
        }
    }
    
    // Lookup order: campus+module override, campus override, module default, global default.
    private static int getResource(String type, String key, String campusID, String moduleID) {
        // 0 is the miss value. Every public getter treats a result that is not positive as a miss
        // and substitutes its own codeResourceID.
        int defaultRetVal = 0;       

        // Both values must be set. _instance shows the maps were built, and a stored null context
        // also makes this method log an error and return 0.
        if((_context != null) && (_instance != null)) {
            // Null IDs can arrive from the explicit-ID getters or from the Campus and Module
            // getters. They are turned into empty strings here, because Java string concatenation
            // would otherwise write the text null into the composed keys.
            campusID = campusID != null ? campusID : "";
            moduleID = moduleID != null ? moduleID : "";
            
            // For campus 232, module 19 and key 61108_sb_sdk, the four keys are
            // mosaic_campus232_module19_61108_sb_sdk, mosaic_campus232_61108_sb_sdk,
            // mosaic_module19_61108_sb_sdk and mosaic_61108_sb_sdk. Only the first exists in
            // _drawableMap, so it is returned.
            String overridenModuleResouceKey = "mosaic_campus" + campusID + "_module" + moduleID + "_" + key;
            String overridenCampusResouceKey = "mosaic_campus" + campusID + "_" + key;
            String originalModuleResouceKey = "mosaic_module" + moduleID + "_" + key;
            String originalCampusResouceKey = "mosaic_" + key;
            
            HashMap<String, Integer> map;
            
            // type selects the table. Only the getters in this class pass it, always as one of
            // three literals, and any other value would return 0 without logging.
            if(type.equals("drawable")) {
                map = _drawableMap;
            } else if(type.equals("color")) {
                map = _colorMap;
            } else if(type.equals("string")) {
                map = _stringMap;
            } else {
                return defaultRetVal;
            }
            
            // The first match wins: a campus-and-module entry beats a campus entry, which beats a
            // module default, which beats a general entry. Each containsKey check comes before its
            // get, and every stored value is a boxed R constant, so the unboxing to int has a
            // value to unbox.
            if(map.containsKey(overridenModuleResouceKey)) {
                return map.get(overridenModuleResouceKey);
            } else if(map.containsKey(overridenCampusResouceKey)) {
                return map.get(overridenCampusResouceKey);
            } else if(map.containsKey(originalModuleResouceKey)) {
                return map.get(originalModuleResouceKey);
            } else if(map.containsKey(originalCampusResouceKey)) {
                return map.get(originalCampusResouceKey);
            } else {
                // When all four steps miss, a warning naming the general key is logged and the
                // method falls through to return 0. The caller's codeResourceID is what ends up
                // being used.
                Logr.warn("*********** TCR: THE FOLLOWING RESOURCE WAS NOT IN THE PAYLOAD FROM PORTAL: " + originalCampusResouceKey + " (USING FALL-BACK LOCAL RESOURCE) ***********");
            }
        } else {
            // Reached before initializeTCR has run, or after it stored a null context. The method
            // returns 0 here as well.
            Logr.error("*********** TCR: EITHER CONTEXT OR INSTANCE WAS NEVER INITIALIZED ***********");
        }
        
        return defaultRetVal;
    }
    
    /**
     * Resolves a drawable through the descriptor's current campus and module. With campus 232 and
     * module 1 current, key sb_maps returns the campus 232 module 1 icon. With no descriptor set,
     * it logs and returns codeResourceID.
     */
    public static int getDrawable(String key, int codeResourceID) {
        int resourceID = getResource("drawable", key);
        // Only a positive id is used. The 0 that comes from any miss or setup gap hands back
        // codeResourceID, which is returned as given, even when it is 0.
        return (resourceID > 0) ? resourceID : codeResourceID;
    }
    
    /**
     * Uses the given campus and module instead of the descriptor, so it works before
     * setAppDescriptor but still needs initializeTCR. Both objects are dereferenced at once, so a
     * null campus or module throws NullPointerException. Null IDs inside them are treated as
     * empty.
     */
    public static int getDrawable(String key, Campus campus, com.melnofen.android.mosaic_shared.data.Module module, int codeResourceID) {
        String campusID = campus.getCampusID();
        String moduleID = module.getID();
        int resourceID = getResource("drawable", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }    
    
    /**
     * Takes the IDs directly, and null IDs are treated as empty. Passing campus 232 and module 14
     * with key sb_learn returns the campus 232 learn icon at the first step.
     */
    public static int getDrawable(String key, String campusID, String moduleID, int codeResourceID) {
        int resourceID = getResource("drawable", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }    
    
    /**
     * Returns a string resource id, not text; the caller loads the text. Key ok resolves to
     * mosaic_ok at the fourth step under any campus and module, because no prefixed variant
     * exists.
     */
    public static int getString(String key, int codeResourceID) {
        int resourceID = getResource("string", key);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }
    
    /**
     * Follows the same null rules as the Campus and Module drawable overload: the objects must be
     * non-null, while their IDs may be null. Key logout with a module whose ID is 14 returns
     * mosaic_module14_logout rather than mosaic_logout.
     */
    public static int getString(String key, Campus campus, com.melnofen.android.mosaic_shared.data.Module module, int codeResourceID) {
        String campusID = campus.getCampusID();
        String moduleID = module.getID();
        int resourceID = getResource("string", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }    
    
    /**
     * Key confirm_logout_message with a null campus ID and module ID 14 turns the campus into an
     * empty string. The lookup misses the first two steps and returns
     * mosaic_module14_confirm_logout_message at the third.
     */
    public static int getString(String key, String campusID, String moduleID, int codeResourceID) {
        int resourceID = getResource("string", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }
    
    /**
     * Color lookup through the descriptor. Under a campus other than 232, keys such as
     * campusTintColor return codeResourceID, because _colorMap has no general entry for them.
     */
    public static int getColor(String key, int codeResourceID) {
        int resourceID = getResource("color", key);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }
    
    /**
     * Follows the same rules as the other Campus and Module overloads. Key aboutGradientEnd with
     * campus 232 and any module resolves at the second step.
     */
    public static int getColor(String key, Campus campus, com.melnofen.android.mosaic_shared.data.Module module, int codeResourceID) {
        String campusID = campus.getCampusID();
        String moduleID = module.getID();
        int resourceID = getResource("color", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }    
    
    /**
     * Passing campus ID 232 with a null module ID resolves springboardGradientStart at the second
     * step. Passing an empty campus ID for the same key gives back codeResourceID.
     */
    public static int getColor(String key, String campusID, String moduleID, int codeResourceID) {
        int resourceID = getResource("color", key, campusID, moduleID);
        return (resourceID > 0) ? resourceID : codeResourceID;
    }
}
