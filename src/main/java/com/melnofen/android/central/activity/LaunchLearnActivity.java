package com.melnofen.android.central.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;

/**
 * This activity launches the Learn app as an external app, or opens its market
 * page when it is not installed, and then closes itself.
 *
 */
public class LaunchLearnActivity extends Activity
{
    /**
     * Has no UI. onCreate always ends in finish(), whether or not the launch succeeds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String learnApplication = "com.melnofen.android";

        //Detect whether Learn is installed.
        final PackageManager packageManager = this.getPackageManager();
        // Null when the package is not installed or has no launcher activity. The store page is
        // opened instead.
        Intent intent = packageManager.getLaunchIntentForPackage(learnApplication);
        
        if (intent == null)
        {
            // Bring user to the market
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + learnApplication));
        }
        else
        {
            String launchUrl = "bblearn://";
            // Stays 0 if the lookup fails, which falls back to the plain scheme below.
            int versionCode = 0;
            try
            {
                versionCode = packageManager.getPackageInfo(learnApplication, 0).versionCode;
            }
            catch (PackageManager.NameNotFoundException e)  //This should never happen because getLaunchIntent should have already caught this error.
            {
                Logr.error("No version code for learn was found, even though it's supposedly installed.");
            }

            // Versions up to 22, and an unknown version (0), get the URL with no parameters.
            if(versionCode <= 22) //Older Learn versions only get the plain scheme
            {
                launchUrl = "bblearn://";
            }
            else //Pass the campus details along to Learn.
            {
                AppDescriptor ad = AppDescriptor.getAppDescriptor(this);
                if(ad == null) //If the AppDescriptor hasn't yet been read
                {
                   Logr.error("App Descriptor was null in LaunchLearnActivity!"); //Log it.
                    finish();
                    return;
                }
                Campus campus = ad.getCurrentCampus();
                if(campus == null) //If there is no current campus
                {
                    Logr.error("Current campus was null in LaunchLearnActivity!"); //Absurd condition. Log it
                    finish();
                    return;
                }

                // The campus name is sent as the campusId parameter.
                String campusId = campus.getCampusName();
                String peoplesoftId = ad.getPeopleSoftID();
                String tintColor = "000000";  //We currently don't have a way to grab a specific color.
                String appName = ad.getDeviceAppName();
                // E.g. appName "My_App" gives "bbmyapp".
                String returnScheme = "bb" + StringUtil.replace(appName.toLowerCase(), "_", "");
                launchUrl = "bblearn://openFromCentral?returnScheme=" + Uri.encode(returnScheme) + "&campusId=" + Uri.encode(campusId) + "&peoplesoftId=" + Uri.encode(peoplesoftId)+"&tintColor=" + Uri.encode(tintColor) + "&appName=" + Uri.encode(appName);
            }

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl));
        }

        try
        {
            //Start the target in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Without a store app the market intent throws ActivityNotFoundException, which is
            // caught and logged here.
            startActivity(intent);
        }
        catch(ActivityNotFoundException e)
        {
            Logr.error("ActivityNotFoundException in LaunchLearnActivity: " + e);
        }

        //Finish this activity before it gets a chance to show
        finish();
    }
}
