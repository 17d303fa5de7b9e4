/*
 * Fills the about screen and adds a menu item for open source licenses. safeOnCreate sets the logo
 * and fixed labels from the ids that TCR returns for a name and a local fallback id. It then takes
 * the about link and support email from the AppDescriptor's current campus, and shows or hides the
 * made-with-love lines, version and build number. One shared touch listener reads a link or
 * address from each view's tag, so the tags set in safeOnCreate decide what a tap does.
 */
package com.melnofen.android.central.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.central.R;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.LicensesUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.util.MosaicBuildNumber;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

/**
 Shows the campus about and support links, build information and the open source licenses.
 */
public class AboutActivity extends MosaicFragmentActivity {
    /**
     * Shared by the about and support views. It acts only on ACTION_UP with a non-empty tag, so a
     * view whose tag was never set does nothing when touched.
     */
    private View.OnTouchListener _aboutClickListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            TextView aboutView = (TextView) v;
            String aboutValue = (String) aboutView.getTag();

            if (event.getAction() == MotionEvent.ACTION_UP && aboutValue != null && StringUtil.isNotEmpty(aboutValue)) {
                // The choice goes by prefix, not by view: any tag starting with http is opened as
                // a web URL, and anything else is passed on as an e-mail address.
                if (aboutValue.startsWith("http")) {
                    MosaicFireOffIntentUtil.openWebUrl(AboutActivity.this, aboutValue);
                } else {
                    MosaicFireOffIntentUtil.sendEmail(AboutActivity.this, aboutValue);
                }
            }

            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs.
            return false;
        }
    };

    /**
     * Item id shared by safeOnCreateOptionsMenu and safeOnOptionsItemSelected.
     */
    protected static final int ACTION_LICENSES = 9982608;

    @Override
    public int getLayout() {
        return R.layout.about_screen;
    }

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        // Base setup runs before any of this screen's views are looked up.
        super.safeOnCreate(savedInstanceState);

        LinearLayout ll = (LinearLayout)findViewById(R.id.about_screen_container);
        BackgroundUtil.setupAboutScreenBackground(this, ll);

        Campus currentCampus;
        String aboutLabel;
        String aboutLink;
        String supportLabel;
        String supportEmail;
        AppDescriptor ad = AppDescriptor.getAppDescriptor(this);

        ImageView logo = (ImageView) findViewById(R.id.about_univ_logo);
        // TCR gets the resource name and this module's fallback id, and whatever id it returns is
        // what the view shows. Each label below follows the same pattern.
        int aboutLogo = TCR.getDrawable("about_logo", R.drawable.about_logo);
        logo.setImageResource(aboutLogo);

        TextView aboutlinkLabel = (TextView) findViewById(R.id.about_link_header);
        int aboutlinkLabelID = TCR.getString("about_link_header", R.string.about_link_header);
        aboutlinkLabel.setText(aboutlinkLabelID);

        TextView emailLabel = (TextView) findViewById(R.id.about_email_header);
        int emailLabelID = TCR.getString("about_email_header", R.string.about_email_header);
        emailLabel.setText(emailLabelID);

        TextView mobileTitle = (TextView) findViewById(R.id.bb_mobile);
        int mobileTitleID = TCR.getString("bb_mobile", R.string.bb_mobile);
        mobileTitle.setText(mobileTitleID);

        TextView mobileEmailLabel = (TextView) findViewById(R.id.mobile_email_addr);
        int mobileEmailLabelID = TCR.getString("mobile_feedback_email", R.string.mobile_feedback_email);
        mobileEmailLabel.setText(mobileEmailLabelID);

        TextView createdByLabel = (TextView) findViewById(R.id.created_by_header);
        int createdByLabelID = TCR.getString("created_by", R.string.created_by);
        createdByLabel.setText(createdByLabelID);

        TextView mobileUrl = (TextView) findViewById(R.id.mobile_link);
        int mobileUrlID = TCR.getString("mobile_url", R.string.mobile_url);
        mobileUrl.setText(mobileUrlID);

        currentCampus = ad.getCurrentCampus();
        aboutLabel = currentCampus.getCampusAboutLabel();
        aboutLink = currentCampus.getCampusAboutLink();
        supportLabel = currentCampus.getCampusSupportLabel();
        supportEmail = currentCampus.getCampusSupportEmail();

        TextView aboutView = (TextView) findViewById(R.id.about_link);
        // The label becomes the text while the link goes in the tag. With an empty label and a
        // non-empty link, the link is shown as the text. With both empty, the whole section is
        // hidden. A label with an empty link shows text that does nothing when tapped.
        if (StringUtil.isNotEmpty(aboutLabel)) { //Use campus xml value instead of hard coded
            aboutView.setText(aboutLabel);
            aboutView.setTag(aboutLink);
        } else if (StringUtil.isNotEmpty(aboutLink)) {
            aboutView.setText(aboutLink);
            aboutView.setTag(aboutLink);
        } else { //If both campus xml values are empty, don't show anything
            View aboutSub = findViewById(R.id.about_link_section);
            aboutSub.setVisibility(View.GONE);
        }
        // Attached in every branch. When both campus values are empty the tag stays null and the
        // listener ignores touches.
        aboutView.setOnTouchListener(_aboutClickListener);


        TextView supportView = (TextView) findViewById(R.id.support_email);
        // Same fallback as the about link, except the tag holds the support address. The listener
        // sends that address as e-mail unless it starts with http.
        if (StringUtil.isNotEmpty(supportLabel)) { //Use campus xml value instead of hard coded
            supportView.setText(supportLabel);
            supportView.setTag(supportEmail);
        } else if (StringUtil.isNotEmpty(supportEmail)) {
            supportView.setText(supportEmail);
            supportView.setTag(supportEmail);
        } else { //If both campus xml values are empty, don't show anything
            View emailSub = findViewById(R.id.support_email_section);
            emailSub.setVisibility(View.GONE);
        }
        supportView.setOnTouchListener(_aboutClickListener);

        //Made with Love
        boolean displayMadeWithLove = AppDescriptor.getAppDescriptor(this).getCurrentCampus().getMadeWithLove();
        TextView madeWithLoveView = (TextView) findViewById(R.id.made_with_love);
        TextView madeWithLoveView2 = (TextView) findViewById(R.id.made_with_love2);
        // When the campus flag is off, both lines are hidden; otherwise both are shown and filled.
        // Either way, the layout's default visibility does not matter.
        if (!displayMadeWithLove) {
            madeWithLoveView.setVisibility(View.GONE);
            madeWithLoveView2.setVisibility(View.GONE);
        } else {
            madeWithLoveView.setVisibility(View.VISIBLE);
            int jarvisTitleID = TCR.getString("build_information", R.string.build_information);
            madeWithLoveView.setText(jarvisTitleID);

            madeWithLoveView2.setVisibility(View.VISIBLE);
            int jarvisTitleID2 = TCR.getString("build_information_line2", R.string.build_information_line2);
            madeWithLoveView2.setText(jarvisTitleID2);
        }

        String version = ApplicationUtil.getAppVersion(this);
        TextView versionView = (TextView) findViewById(R.id.build_version);
        // An empty app version hides the line rather than showing an unfilled format.
        if (StringUtil.isEmpty(version))
        {
            versionView.setVisibility(View.GONE);
        }
        else
        {
            versionView.setVisibility(View.VISIBLE);
            // The looked-up string is a format, and the version fills its placeholder; e.g.
            // version 3.1 appears in place of the placeholder.
            String formattedString = getResources().getString(TCR.getString( "build_version", R.string.build_version), version);
            versionView.setText(formattedString);
        }

        // Joins build number and commit hash with a hyphen; e.g. 120 and abc12 give 120-abc12.
        String buildNumber = MosaicBuildNumber.getBuildNumber() + "-" + MosaicBuildNumber.getCommitHash();

        TextView buildNumView = (TextView) findViewById(R.id.build_number);

        //If there was a build number and there is a TextView to show it in, show it
        if(null != buildNumView && !StringUtil.isEmpty(buildNumber)) {
            // The joined string always contains the hyphen, so the view is filled whenever the
            // layout has a build_number view. Layouts without one are skipped by the null check.
            String formattedString = getResources().getString(TCR.getString("build_number", R.string.build_number), buildNumber);
            buildNumView.setText(formattedString);
        }
    }


    @Override
    public boolean safeOnCreateOptionsMenu(Menu _menu) {
        // Adds one item in group 0 at order 0. Returning true lets the menu be shown.
        _menu.add(0, ACTION_LICENSES, 0, getString(TCR.getString("open_source_licenses", R.string.open_source_licenses)));
        return true;
    }

    @Override
    public boolean safeOnOptionsItemSelected(MenuItem menuItem) {
        boolean returnValue;

        switch (menuItem.getItemId()) {
            case ACTION_LICENSES:
                // Display the open source license file
                final String[] componentNames = getResources().getStringArray(R.array.component_names);
                // Component names and license texts come from two resource arrays and are passed
                // to LicensesUtil.show together.
                final String[] licenses = getResources().getStringArray(R.array.licenses);
                LicensesUtil.show(AboutActivity.this, componentNames, licenses);
                returnValue = true;
                break;
            default:
                // Any other item id goes to the base class, and its result is returned.
                returnValue = super.safeOnOptionsItemSelected(menuItem);
                break;
        }

        return returnValue;
    }

}
