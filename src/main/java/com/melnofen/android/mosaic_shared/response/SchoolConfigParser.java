/*
 * Turns a parsed school configuration property list into a School and wraps it in an
 * AppDescriptor. The constructor creates the School that getResult fills. On first use it also
 * builds a static table that maps built-in module IDs to resource names and launcher classes.
 * getResult reads organization-wide values from the root dictionary, then builds one Campus per
 * campus entry; each campus's own fields are set before its modules, because module icon and label
 * lookups go through TCR with the campus ID. Built-in modules launch through an explicit Intent to
 * a class found by reflection, while any other module becomes a URL, launch-activity or
 * custom-intent module.
 */
package com.melnofen.android.mosaic_shared.response;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.R;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.BaseURL;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.data.School;
import com.melnofen.android.mosaic_shared.plist.Array;
import com.melnofen.android.mosaic_shared.plist.Dict;
import com.melnofen.android.mosaic_shared.plist.KeyValPair;
import com.melnofen.android.mosaic_shared.plist.PlistParser;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.Iterator;
import java.util.Map;

/**
 * Uses PlistParser for the raw parse; getResult reads the parent's parsed result and returns an
 * AppDescriptor in its place.
 */
public class SchoolConfigParser extends PlistParser {

    /**
     * Created once per parser in the constructor, so every call to getResult adds to this same
     * School.
     */
    private School _school = null;

    /**
     * Maps a module ID to its icon resource name, label resource name and launcher class name for
     * the built-in modules. Because it is static, the first constructor call builds it and all
     * later parsers share it. Module IDs not found here are handled as custom modules in
     * getResult.
     */
    public static Map<String, StandardModuleData> _standardModuleData;
    
    private Context _context;
    
    /**
     * The context is kept to build explicit Intents and to read the application package name for
     * launch-activity modules.
     */
    public SchoolConfigParser(Context context) {
        super();
        _school = new School();     
        _context = context;
        
        // The null check fills the shared table only once; later constructors reuse it as it is.
        if (_standardModuleData == null) {
            _standardModuleData = CollectionUtil.newHashMap(
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.ATHLETICS.getModuleID(),
                        new StandardModuleData("sb_athletics", "athletics_app_name", 
                                "com.melnofen.android.athletics.activity.AthleticsListActivity")),
    
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.DIRECTORY.getModuleID(),
                         new StandardModuleData("sb_directory", "directory_app_name",
                        "com.melnofen.android.directory.activity.DirectoryMainActivity")),
                        
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.NEWS.getModuleID(),
                         new StandardModuleData("sb_news", "news_app_name", 
                        "com.melnofen.android.news.activity.NewsMainActivity")), 
    
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.MAPS.getModuleID(),
                         new StandardModuleData("sb_maps", "maps_app_name",
                        "com.melnofen.android.maps.activity.MapsMapSelectorActivity")),
    
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.EVENTS.getModuleID(),
                        new StandardModuleData("sb_events", "events_app_name",
                        "com.melnofen.android.events.activity.EventsCalendarListActivity")),
                        
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.COURSES.getModuleID(),
                         new StandardModuleData("sb_courses", "courses_app_name",
                        "com.melnofen.android.courses.activity.CoursesMainActivity")),
                 
                 new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.LEARN.getModuleID(),
                         new StandardModuleData("sb_learn", "learn_app_name",
                        "com.melnofen.android.central.activity.LaunchLearnActivity")),

                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.LIBRARY.getModuleID(),
                        new StandardModuleData("sb_library", "library_app_name", 
                        "com.melnofen.android.library.activity.LibraryMainActivity")), 

                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.PHOTOS.getModuleID(),
                       new StandardModuleData("sb_photos", "photos_app_name",
                        "com.melnofen.android.photos.activity.PhotosMainActivity")),

                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.VIDEOS.getModuleID(),
                       new StandardModuleData("sb_videos", "videos_app_name",
                        "com.melnofen.android.videos.activity.VideosMainActivity")),
                        
                new CollectionUtil.Pair<String, StandardModuleData>(InterModuleConstants.EMERGENCY.getModuleID(),
                       new StandardModuleData("sb_emergency", "emergency_app_name",
                        "com.melnofen.android.emergency.activity.EmergencyMainActivity"))
                        
            );
            
        }
    }
    
    /**
     * Builds a built-in module whose Intent targets targetClassname inside this app. Class.forName
     * decides whether the module exists in this build. When the class cannot be loaded, the method
     * logs at debug level and returns null, and the caller drops that module instead of failing
     * the campus.
     */
    private Module createModule(String moduleID, String moduleName, int icon, int label, String targetClassname) {

        Module retVal = null;

        try {
            Class<?> cls = Class.forName(targetClassname);
            
            Intent i = new Intent(_context, cls);

            retVal = new Module(icon, label, i, moduleName, moduleID);

        } catch (ClassNotFoundException e) {       
            Logr.debug("No class found for <" + targetClassname + ">, must not have that module for this school");
        }
        
        return retVal;
    }
    
    /**
     * Reads the whole configuration inside one try block. Any exception, such as a failed cast
     * when a value has an unexpected type, is logged and makes the method return null, so callers
     * get a full descriptor or nothing. Values added to _school before the failure stay on it.
     */
    @Override
    public AppDescriptor getResult() {
        try {
            // The plist's first top-level value is read as the root dictionary holding the
            // organization keys and the campuses array.
            Dict resultRootDict = (Dict)super.getResult().getValFromPlist( 0 );
            Array campusArray = (com.melnofen.android.mosaic_shared.plist.Array) resultRootDict.getValFromDict("campuses");
            
            // Get all of the base urls
            com.melnofen.android.mosaic_shared.plist.Array base_urls = (com.melnofen.android.mosaic_shared.plist.Array) resultRootDict.getValFromDict("organizationAPIURLs");
            // Each entry of organizationAPIURLs is a dictionary with title and url; each one is
            // added to the school as a BaseURL, in array order.
            Iterator<Object> baseURLItr = base_urls.getIterator();

            while(baseURLItr.hasNext()) {
                Dict baseURLDict = (Dict) baseURLItr.next();
                String name = (String) baseURLDict.getValFromDict("title");
                String url = (String) baseURLDict.getValFromDict("url");
                _school.addBaseApiUrl(new BaseURL(name, url));
            }
            
            // The people soft ID of the school
            String peopleSoftID = "";
            if (resultRootDict.doesKeyExist("learnPeopleSoftID"))
            {
                peopleSoftID = (String) resultRootDict.getValFromDict("learnPeopleSoftID");
            }
            // peopleSoftID is set only when the key exists and the value is non-empty; an empty
            // string leaves the School untouched.
            if (StringUtil.isNotEmpty(peopleSoftID))
            {
                _school.setPeopleSoftID(peopleSoftID);
            }

            // The device application name
            String deviceAppName = "";
            if (resultRootDict.doesKeyExist("deviceApplicationName"))
            {
                deviceAppName = (String)resultRootDict.getValFromDict("deviceApplicationName");
            }
            // Same rule as for peopleSoftID: an absent key or empty name skips the setter.
            if (StringUtil.isNotEmpty(deviceAppName))
            {
                _school.setDeviceAppName(deviceAppName);
            }

            String googleMapAPIKey = null;
            if( resultRootDict.doesKeyExist( "organizationMapsAPIKey" ) )
            {
                googleMapAPIKey = (String)resultRootDict.getValFromDict("organizationMapsAPIKey");
            }
            // Unlike the two values above, the maps key and the analytics ID are checked only for
            // null, so an empty string is still passed to the School.
            if(googleMapAPIKey != null)
            {
                _school.setGoogleMapKey(googleMapAPIKey);
            }
            
            String analyticsID = null;
            if( resultRootDict.doesKeyExist( "organizationAnalyticsID" ) )
            {
                analyticsID = (String)resultRootDict.getValFromDict("organizationAnalyticsID");
            }

            if(analyticsID != null)
            {
                _school.setAnalyticsID(analyticsID);
            }    

            String meduid = null;
            // When organizationID is present and non-null, a non-empty value becomes the client
            // ID, and an empty one falls back to BbApplication.getSchoolID(). Example: "org42"
            // gives "org42"; "" gives the application's school ID. If the key is absent,
            // setClientID is not called.
            if (resultRootDict.doesKeyExist("organizationID")) {
                if (resultRootDict.doesKeyExist("organizationID")) {
                    meduid = (String) resultRootDict.getValFromDict("organizationID");
                }

                if (meduid != null) {
                    String idToCallMLCSWith = BbApplication.getSchoolID();
                    if (StringUtil.isNotEmpty(meduid)) {
                        idToCallMLCSWith = meduid;
                    }
                    _school.setClientID(idToCallMLCSWith);
                }
            } 

            
            // For each campus, look for the campus NAME and ID
            Iterator<Object> campusItr = campusArray.getIterator();
            // One Campus per entry of campuses; each is added to the school only after all of its
            // modules are processed.
            while (campusItr.hasNext()) {
                Dict currentCampus = (Dict) campusItr.next();

                Array moduleArray = (com.melnofen.android.mosaic_shared.plist.Array) currentCampus.getValFromDict("campusModules");

                Campus c = new Campus(_context);
                
                // Whether the opt-in dialog should be shown
                boolean showOptInDialog = false;
                // Boolean flags default to false when their key is absent. This key and
                // campus_disable_landscape_on_springboard hold a KeyValPair whose getValue() is
                // the Boolean, while the other flags are cast to Boolean directly. A value of any
                // other type throws ClassCastException and ends the whole parse through the outer
                // catch.
                if( currentCampus.doesKeyExist( "show_opt_in_dialog" ) )
                {
                    showOptInDialog = (Boolean)(((KeyValPair)currentCampus.getValFromDict("show_opt_in_dialog")).getValue());
                }
                c.setOptInDialog(showOptInDialog);
                
                // Whether the campus overrides the default support email label
                boolean hasSupportEmailLabel = false;
                if( currentCampus.doesKeyExist( "hasOverriddenCampusSupportLabel" ) )
                {
                    hasSupportEmailLabel = (Boolean)(currentCampus.getValFromDict("hasOverriddenCampusSupportLabel"));
                }
                c.setCampusHasSupportLabel(hasSupportEmailLabel);
                
                String campusSupportEmail = null;
                // String campus fields follow one pattern: they are read only when the key exists
                // and passed on only when non-null, so an absent key keeps whatever the Campus
                // already holds.
                if( currentCampus.doesKeyExist( "campusSupportEmail" ) )
                {
                    campusSupportEmail = (String)(currentCampus.getValFromDict("campusSupportEmail"));
                }
                if(campusSupportEmail != null)
                {
                    c.setCampusSupportEmail(campusSupportEmail);
                }
                
                // Whether the campus has its own icon
                boolean campusHasIcon = false;
                if( currentCampus.doesKeyExist( "hasCampusIcon" ) )
                {
                    campusHasIcon = (Boolean)(currentCampus.getValFromDict("hasCampusIcon"));
                    
                }
                c.setCampusHasIcon(campusHasIcon);
                
                // Does this campus have a welcome image?
                boolean campusHasWelcomeImage = false;
                if(currentCampus.doesKeyExist("campusHasWelcomeScreen"))
                {
                    campusHasWelcomeImage = (Boolean)(currentCampus.getValFromDict("campusHasWelcomeScreen"));
                }
                c.setHasWelcomeImage(campusHasWelcomeImage);
                
                // Is this campus powered by Blackboard?
                boolean poweredByBB = false;
                if(currentCampus.doesKeyExist("campusPoweredByBlackboard"))
                {
                    poweredByBB = (Boolean)(currentCampus.getValFromDict("campusPoweredByBlackboard"));
                }
                c.setPoweredByBB(poweredByBB);
                
                boolean madeWithLove = false;
                if(currentCampus.doesKeyExist("campusMadeWithLove"))
                {
                    madeWithLove = (Boolean)(currentCampus.getValFromDict("campusMadeWithLove"));
                }
                c.setMadeWithLove(madeWithLove);
    
                String aboutLink = null;
                if( currentCampus.doesKeyExist( "campusAboutLink" ) )
                {
                    aboutLink = (String)(currentCampus.getValFromDict("campusAboutLink"));
                }
                if(aboutLink != null)
                {
                    c.setCampusAboutLink(aboutLink);
                }
                
                // Same default-false rule, written as a conditional expression.
                boolean hasAboutLabel = (currentCampus.doesKeyExist("hasOverriddenCampusAboutLabel"))
                        ? (Boolean) currentCampus.getValFromDict("hasOverriddenCampusAboutLabel") : false;
                
                c.setCampusHasAboutLabel(hasAboutLabel);
    
                // searches for the key 'campusName' in the dictionary, obtains
                // the value, and sets the campus name on the campus object
                String campusName = null;
                if( currentCampus.doesKeyExist( "campusName" ) )
                {
                    campusName = (String)(currentCampus.getValFromDict("campusName"));
                }
                if(campusName != null)
                {
                    c.setCampusName(campusName);
                }

                String campusColor = null;
                if( currentCampus.doesKeyExist( "campusTintColor" ) )
                {
                    campusColor = (String)(currentCampus.getValFromDict("campusTintColor"));
                }
                if(campusColor != null)
                {
                    c.setCampusColor(campusColor);
                }
    
                // campusID has to be set here, before the module loop, because the TCR.getDrawable
                // and TCR.getString lookups below pass c.getCampusID().
                String campusID = null;
                if( currentCampus.doesKeyExist( "campusID" ) )
                {
                    campusID = (String)(currentCampus.getValFromDict("campusID"));
                }
                if(campusID != null)
                {
                    c.setCampusID(campusID);
                }
    
                String timezone = null;
                if( currentCampus.doesKeyExist( "campusTimeZone" ) )
                {
                    timezone = (String)(currentCampus.getValFromDict("campusTimeZone"));
                }
                if(timezone != null)
                {
                    c.setCampusTimeZone(timezone);
                }
               
                String springboardOptions = null;
                if( currentCampus.doesKeyExist( "campus_springboard_bg_options" ) )
                {
                    springboardOptions = (String)(currentCampus.getValFromDict("campus_springboard_bg_options"));
                }
                if(springboardOptions != null)
                {
                    c.setCampusSpringboardBgOptions(springboardOptions);
                }

                boolean disableLandOnSpringboard = false;
                if( currentCampus.doesKeyExist( "campus_disable_landscape_on_springboard" ) )
                {
                    disableLandOnSpringboard = (Boolean)(((KeyValPair)currentCampus.getValFromDict("campus_disable_landscape_on_springboard")).getValue());
                }
                c.setHideLandOnSpringboard(disableLandOnSpringboard);
                
            // Iterate the modules for the campus
                Iterator<Object> moduleItr = moduleArray.getIterator();
                while (moduleItr.hasNext()) {
                    Dict currentModule = (Dict) moduleItr.next();
                    Module m = null;
                    
                    String moduleID = (String) currentModule.getValFromDict("moduleID");
                    // The module name is lower-cased before it is stored on the Module.
                    String moduleName = ((String) (currentModule.getValFromDict("moduleName"))).toLowerCase();

                    // For a built-in module, the icon and label names come from the static table
                    // and are resolved through TCR per campus and module, falling back to noimage
                    // and unknown. The launcher class is loaded by createModule.
                    if (_standardModuleData.containsKey(moduleID)) {

                        int moduleIcon = TCR.getDrawable(_standardModuleData.get(moduleID)._icon, c.getCampusID(), moduleID, R.drawable.noimage);
                        int moduleLabel = TCR.getString(_standardModuleData.get(moduleID)._label, c.getCampusID(), moduleID, R.string.unknown);
                        String targetClassName = _standardModuleData.get(moduleID)._launcher;

                        // When createModule returns null, addModuleConfigurations is skipped and
                        // the module is left out.
                        m = createModule(moduleID, moduleName, moduleIcon, moduleLabel, targetClassName);
            
                        // Does this module have additional configuration data?
                        if (m != null) SchoolConfigInformation.addModuleConfigurations(currentModule, m);

                    }
                    else 
                    {
                        // A custom module starts with the noimage icon and the unknown label. A
                        // moduleURL entry switches these to the link ones; otherwise a
                        // moduleLaunchActivity entry switches them to the sdk ones. When both keys
                        // exist, moduleURL wins.
                        int moduleIcon = R.drawable.noimage;
                        int label = R.string.unknown;

                        String url = "";
                        String intent = "";
                        // Custom URL modules
                        if (currentModule.doesKeyExist("moduleURL"))
                        {
                            url = (String) currentModule.getValFromDict("moduleURL");
                            
                            moduleIcon = TCR.getDrawable("sb_link", c.getCampusID(), moduleID, R.drawable.sb_link);
                            label = TCR.getString("link_app_name", c.getCampusID(), moduleID, R.string.unknown);
                        }
                        else if (currentModule.doesKeyExist("moduleLaunchActivity"))
                        {
                            String moduleLaunchActivity = (String) currentModule.getValFromDict("moduleLaunchActivity");
                            String packageName = _context.getApplicationContext().getPackageName();

                            // Builds an Intent URI string for the launch activity inside this
                            // app's package. Example: package "com.example.app" and activity
                            // "com.example.app.Foo" give
                            // "#Intent;component=com.example.app/com.example.app.Foo;end", which
                            // Intent.getIntent below turns into an explicit component Intent.
                            intent = "#Intent;component=" + packageName + "/" + moduleLaunchActivity + ";end";

                            moduleIcon = TCR.getDrawable("sb_sdk", c.getCampusID(), moduleID, R.drawable.sb_sdk);
                            label = TCR.getString("sdk_app_name", c.getCampusID(), moduleID, R.string.unknown);
                        }
                        
                        
                        String customMime = null;
                        if( currentModule.doesKeyExist( "custom_mime_type" ) )
                        {
                            customMime = (String)currentModule.getValFromDict("custom_mime_type");
                        }
                        
                        // custom_intent replaces any intent string built from
                        // moduleLaunchActivity.
                        if( currentModule.doesKeyExist( "custom_intent" ) )
                        {
                            intent = (String)currentModule.getValFromDict("custom_intent");
                        }                        

                        try {
                            // A label of -1 throws into the catch below, which logs it and leaves
                            // m null, so the module is skipped.
                            if (label == -1) {

                                throw new Exception("<icon> is not defined for " + moduleName + " in school config file!");
                            }

                            Intent moduleIntent;
                            // The URL takes priority: when both a URL and an intent string are
                            // set, the intent string is ignored. The URL becomes a VIEW intent in
                            // the default category.
                            if (StringUtil.isNotEmpty(url)) {
                                moduleIntent = new Intent(Intent.ACTION_VIEW);
                                moduleIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                
                                Uri uri = Uri.parse(url);
                                
                                // With a non-empty custom_mime_type, the data and type are set
                                // together; otherwise only the data is set, and no explicit type
                                // is given.
                                if(StringUtil.isNotEmpty(customMime)) {
                                    moduleIntent.setDataAndType(uri, customMime);
                                }
                                else
                                {
                                    moduleIntent.setData(uri);
                                }
                            } else if (StringUtil.isNotEmpty(intent)) {
                                // Intent.getIntent parses the URI-format string; a malformed
                                // string throws, and the catch below logs it and skips the module.
                                moduleIntent = Intent.getIntent(intent);
                            } else {
                                Logr.error("A module (" + moduleName + ", " + moduleID + ") had neither URL nor Intent String!!! Not showing the module.");
                                
                                // continue skips only this module; the remaining modules and the
                                // campus are still processed.
                                continue;
                            }
    
                            m = new Module(moduleIcon, label, moduleIntent, moduleName, moduleID);
                                    
                            
                        } catch (Exception e) {
                            // Errors here are handled per module: they are logged and only this
                            // module is dropped, while errors elsewhere reach the outer catch and
                            // fail the whole result.
                            Logr.error("Unable to parse custom url bean, ignore. icon <" + moduleIcon + "> label <" + label + "> url <" + url + ">", e);
                        }
                    }

                    // m is null when the launcher class was missing or building a custom module
                    // failed; that module is left out and the rest of the campus stays.
                    if (m != null) c.addModule(m);
                }

                _school.addCampus(c);
            }

        }
        catch (Exception e) {

            Logr.error("Error parsing school configuration data!", e);
            return null;
        }

        // The descriptor is built from the filled School by
        // AppDescriptor.createAndGetAppDescriptor.
        return AppDescriptor.createAndGetAppDescriptor(_school);
    }

    /**
     * One row of the built-in module table: icon and label are resource names resolved through
     * TCR, and launcher is a fully qualified activity class name.
     */
    private static class StandardModuleData {
        public String _launcher;
        public String _icon;
        public String _label;
        
        /**
         * Arguments come in the order icon, label, launcher, which differs from the order the
         * fields are declared in.
         */
        public StandardModuleData(String icon, String label, String launcher) {
            _launcher = launcher;
            _icon = icon;
            _label = label;
        }
    }
}
