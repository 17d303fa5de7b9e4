/*
 * Shows the home grid of modules for the current campus, or sends the user to the campus picker
 * when no app descriptor is loaded or the saved campus cannot be found. Both creation and a new
 * intent go through initiateAppDescriptor. It may open the welcome screen on first run and then
 * builds the springboard, and a successful return from the picker rebuilds it as well.
 * startSpringboard either launches the only module and finishes, or inflates a paged grid with an
 * indicator, background, about button and opt-in dialog. The options menu offers a campus change
 * when there are several campuses and, outside release builds, switches the API version between
 * "live" and "test".
 */
package com.melnofen.android.central.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.central.R;
import com.melnofen.android.central.uiwrapper.GridFragmentAdapter;
import com.melnofen.android.central.util.BackgroundUtil;
import com.melnofen.android.central.util.SpringboardGridFragmentUtil;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.ApplicationUtil;
import com.melnofen.android.core.util.DialogUtil;
import com.melnofen.android.core.util.ImageUtil;
import com.melnofen.android.core.util.MenuUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.core.util.TimeZoneUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalytics;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Campus;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicAndroidPrefs;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collection;

public class SpringboardActivity extends MosaicFragmentActivity {
	/**
	 * The visible one of the about and powered-by buttons, chosen in startSpringboard; it is only
	 * set when the grid is built, not when a single module is launched directly.
	 */
	ImageView _buttonToClick;

	private static final int MENU_CHANGE_API_VERSION = 1522;
	private static final int MENU_CHANGE_CAMPUS = 1523;
	/**
	 * Matched in safeOnActivityResult to recognise the result coming back from
	 * ChooseCampusActivity.
	 */
	private static final int REQUEST_CODE_CHOOSE_CAMPUS = 1524;

	/**
	 * Set in startSpringboard and read by both menu methods, so it stays false until a springboard
	 * has been built.
	 */
	private boolean _isMultiCampus;
	/**
	 * Read from the launching or new intent and passed on to the module launch or grid adapter.
	 */
	private boolean _isShortcutRequest;
	/**
	 * A snapshot taken at creation; the later setIsOptInDialogAsDisplayed call in startSpringboard
	 * does not update it, so button analytics depend on the preference as it stood when this
	 * activity was created.
	 */
	private boolean _hasOptInDialogBeenDisplayed;

	private MosaicAndroidPrefs _prefs;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		if (null != getSupportActionBar()) {
			getSupportActionBar().hide();
		}

		// Preferences and the shortcut flag are read before initiateAppDescriptor runs, because
		// startSpringboard uses both.
		_prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();
		_hasOptInDialogBeenDisplayed = _prefs.hasOptInDialogBeenDisplayed();
		_isShortcutRequest = getIntent().getBooleanExtra(SpringboardShortcutActivity.IS_SHORTCUT_REQUEST, false);

		// An analytics event is created only when no session exists yet.
		if (null == getLocalyticsSession()) {
			LocalyticsUtil.doCreateAnalyticsEvent(this);
		}

		initiateAppDescriptor();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new intent replaces the launching one, so its finish and shortcut extras are read.
		setIntent(intent);
		_isShortcutRequest = intent.getBooleanExtra(SpringboardShortcutActivity.IS_SHORTCUT_REQUEST, false);
		initiateAppDescriptor();
	}

	/**
	 * Decides between the campus picker and the springboard; the springboard path needs a loaded
	 * descriptor and a resolvable current campus.
	 */
	private void initiateAppDescriptor() {
		if (!AppDescriptor.isAppDescriptorLoaded()) {
			kickOffCampusSelector(false);
		}

		else {
			AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
			Campus currentCampus = appDescriptor.getCurrentCampus();

			if (currentCampus == null) {
				Logr.error("Device thinks it saved a campus but we couldn't find it, relaunch the campus selector");
				// Empties the stored campus name before the picker is opened again.
				AppDescriptor.setCurrentCampusName("");
				kickOffCampusSelector(false);
			}

			else {
				MosaicAndroidPrefs prefs = (MosaicAndroidPrefs) BbApplication.getInstance().getAndroidPrefs();

				// Welcome is shown only on the first run and only if the campus has a welcome
				// image; WelcomeActivity clears the first-run flag. The springboard is still built
				// underneath, so closing the welcome screen returns to it.
				if (prefs.isFirstRun(SpringboardActivity.class) &&
						currentCampus.hasWelcomeImage()) {
					Intent welcomeIntent = new Intent(this, WelcomeActivity.class);
					startActivity(welcomeIntent);
				}

				setupSpringboard();
			}
		}
	}

	private void setupSpringboard() {
		Intent launchingIntent = getIntent();
		if (launchingIntent.getExtras() != null) {
			// With finish set, finish() only marks the activity to close; startSpringboard still
			// runs below.
			boolean finish = getIntent().getBooleanExtra("finish", false);

			if (finish) {
				finish();
			}
		}

		getWindow().setFormat(PixelFormat.RGBA_8888);
		startSpringboard();
	}

	@Override
	public void safeOnResume() {
		super.safeOnResume();
		// Every resume clears the request cache, stops the image loader and drops its memory
		// cache, and clears the descriptor's modules.
		MosaicDataRequestor.getInstance().clearCache();
		ImageUtil.getImageLoaderInstance(this).stop();
		ImageUtil.getImageLoaderInstance(this).clearMemoryCache();

		AppDescriptor.getAppDescriptor(this).clearAllModules();
	}

	/**
	 * method called to launch the springboard with the proper appearance
	 **/
	public void startSpringboard() {

		// Requires a non-null current campus; both callers reach this only after a campus has been
		// chosen or found.
		AppDescriptor appDescriptor = AppDescriptor.getAppDescriptor(this);
		Campus currentCampus = appDescriptor.getCurrentCampus();
		_isMultiCampus = appDescriptor.hasMultipleCampuses();

		// The campus time zone is applied only when it is non-empty; otherwise the previous
		// setting stays.
		if (StringUtil.isNotEmpty(currentCampus.getCampusTimeZone())) {
			String schoolTimeZoneStr = currentCampus.getCampusTimeZone();
			TimeZoneUtil.setTimezone(schoolTimeZoneStr);
		}

		Collection<Module> appsCollection = currentCampus.getModuleList();
		// Copied into an ArrayList because the module launch needs index access and the adapter
		// takes a list.
		ArrayList<Module> apps = new ArrayList<Module>(appsCollection);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Inflated without a parent; the view is attached only by setContentView further down.
		LinearLayout llayout = (LinearLayout) inflater.inflate(
				R.layout.springboard, null);

		TextView debugBadge = (TextView) llayout
				.findViewById(R.id.debug_badge);
		// The badge shows in non-release builds and is hidden otherwise; both branches allow the
		// layout to lack it.
		if (!ApplicationUtil.isReleaseBuild()) {
			if (null != debugBadge) {
				debugBadge.setVisibility(View.VISIBLE);
			}
		}

		else if(null != debugBadge) {
			debugBadge.setVisibility(View.GONE);
		}

		// A single-campus app with exactly one module skips the grid: the module is launched and
		// this activity finishes, so no content view is set. With two campuses and one module, the
		// grid is still shown, which keeps the campus menu reachable.
		if (!_isMultiCampus && apps.size() == 1) {
			InterModuleConstants.setHasOnlyOneModule();

			SpringboardGridFragmentUtil.launchModule(apps.get(0), this, _isShortcutRequest);
			finish();
		}

		else {
			GridFragmentAdapter fragmentAdapter = new GridFragmentAdapter(getSupportFragmentManager(), apps, this, _isShortcutRequest);

			ViewPager pager = (ViewPager) llayout.findViewById(R.id.pager);
			pager.setAdapter(fragmentAdapter);
			fragmentAdapter.notifyDataSetChanged();

			// The indicator is tied to the pager. For example, if NUM_MODULES_PER_FRAGMENT were 9,
			// ten modules would show it and nine would leave it invisible.
			CirclePageIndicator circleIndicator = (CirclePageIndicator) llayout.findViewById(R.id.indicator);
			circleIndicator.setViewPager(pager);
			circleIndicator.setSnap(true);

			// The page indicator shows only when the modules fill more than one page. Otherwise it is
			// INVISIBLE, which keeps its space in the layout.
			if (apps.size() > GridFragmentAdapter.NUM_MODULES_PER_FRAGMENT) {
				circleIndicator.setVisibility(View.VISIBLE);
			}
			else {
				circleIndicator.setVisibility(View.INVISIBLE);
			}

			BackgroundUtil.setupSpringboardBackground(this, appDescriptor, llayout);

			ImageView aboutButton = (ImageView) llayout.findViewById(R.id.about_button);
			ImageView poweredByBlackboardButton = (ImageView) llayout.findViewById(R.id.powered_by_blackboard_button);

			// The powered-by flag decides which button stays; the other is set GONE, and the kept
			// one gets the same click listener.
			if (currentCampus.getPoweredByBB()) {
				aboutButton.setVisibility(View.GONE);
				_buttonToClick = poweredByBlackboardButton;
			}

			else {
				poweredByBlackboardButton.setVisibility(View.GONE);
				_buttonToClick = aboutButton;
			}

			_buttonToClick.setOnClickListener(new AboutButtonClickListener());
			_buttonToClick.setFocusable(true);

			// The grid, or the loading view set by safeOnActivityResult, is replaced here only
			// after the whole layout has been prepared.
			setContentView(llayout);

			// When the campus asks for the opt-in dialog it is shown on every build of the
			// springboard; otherwise the preference is simply marked as displayed.
			if (currentCampus.getOptInDialog())
				DialogUtil.showOptInDialog(this);
			else
				_prefs.setIsOptInDialogAsDisplayed();
		}
	}

	/**
	 * Logs a button press only when the opt-in snapshot is true, then opens AboutActivity in
	 * either case.
	 */
	private class AboutButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (_hasOptInDialogBeenDisplayed) {
				MosaicAnalytics.buttonPressed(MosaicAnalyticsUtil.get(SpringboardActivity.this));
			}

			SpringboardActivity.this.startActivity(new Intent(SpringboardActivity.this, AboutActivity.class));
		}
	}

	/**
	 * menuPressed tells the picker whether the user opened it from the menu (true) or whether it
	 * was started automatically (false).
	 */
	private void kickOffCampusSelector(boolean menuPressed) {
		Intent intent = new Intent(this, ChooseCampusActivity.class);
		intent.putExtra(ChooseCampusActivity.IS_MENU_PRESSED, menuPressed);
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_CAMPUS);
	}

	@Override
	public void safeOnActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the campus request acts; any other result leaves the current screen
		// as it is.
		switch (requestCode) {
			case REQUEST_CODE_CHOOSE_CAMPUS:
				switch (resultCode) {
					case RESULT_OK:
						MenuUtil.indicateAvailableMenuOptions(this, TCR.getString("campus_change_hint", R.string.campus_change_hint));
						// A loading layout is shown first, then startSpringboard replaces it with
						// the grid or finishes.
						setContentView(R.layout.loading_springboard);
						BackgroundUtil.setupSpringboardLoadingBackground(this, (LinearLayout) this.findViewById(R.id.loading_springboard));
						startSpringboard();
						break;
				}

				break;
		}
	}

	// create the option menu
	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu) {
		// The campus item depends on _isMultiCampus, which may still be false if the menu is
		// created before any springboard build.
		if (_isMultiCampus) {
			menu.add(Menu.NONE, MENU_CHANGE_CAMPUS, Menu.NONE, TCR.getString("change_campus", R.string.change_campus))
				.setIcon(R.drawable.menu_change_campus);
		}

		if (!ApplicationUtil.isReleaseBuild()) {
			AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);
			String currentApiVersion = appDesc.getApiVersion();
			String title = getString(TCR.getString("api_switch_test_live", R.string.api_switch_test_live), currentApiVersion);
			menu.add(Menu.NONE, MENU_CHANGE_API_VERSION, Menu.NONE, title);
		}

		return true;
	}

	@Override
	public boolean safeOnPrepareOptionsMenu(Menu menu) {
		// Adds the campus item if it became needed after the menu was created, for example after
		// the first campus was picked.
		if (_isMultiCampus && null == menu.findItem(MENU_CHANGE_CAMPUS)) {
			menu.add(Menu.NONE, MENU_CHANGE_CAMPUS, Menu.NONE, R.string.change_campus)
				.setIcon(R.drawable.menu_change_campus);
		}

		if (!ApplicationUtil.isReleaseBuild()) {
			AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);
			// The item is expected to exist, since safeOnCreateOptionsMenu adds it under the same
			// release-build check.
			MenuItem item = menu.findItem(MENU_CHANGE_API_VERSION);
			String currentApiVersion = appDesc.getApiVersion();
			String title = getString(TCR.getString("api_switch_test_live", R.string.api_switch_test_live), currentApiVersion);
			item.setTitle(title);
		}

		return super.safeOnPrepareOptionsMenu(menu);
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {

		boolean handledMenuClick = true;

		AppDescriptor appDesc = AppDescriptor.getAppDescriptor(this);

		switch (item.getItemId()) {
			case MENU_CHANGE_API_VERSION: {
				String newVersion;
				// Any version other than "live", including "test", switches to "live"; "live"
				// switches to "test".
				if (appDesc.getApiVersion().compareTo("live") == 0) {
					newVersion = "test";
				} else {
					newVersion = "live";
				}

				appDesc.setApiVersion(newVersion);
				Toast.makeText(this, "Changed API Version to " + newVersion, Toast.LENGTH_SHORT).show();
				break;
			}

			case MENU_CHANGE_CAMPUS:
				kickOffCampusSelector(true);
				break;

			default:
				// Unknown ids go to the superclass, whose answer becomes the return value.
				handledMenuClick = super.safeOnOptionsItemSelected(item);
		}

		return handledMenuClick;
	}
}
