/*
 * Shows the details of one course, with one action bar tab per term. The course id, name and title
 * arrive as intent extras; resume enqueues a course-detail request unless the view is already
 * populated. populateView builds the tabs and shows the selected term's attribute groups as cards.
 * Switching to a different tab clears the cards, marks the view unpopulated and reloads, while the
 * selected term index survives recreation through saved state. One DAO backs the favorites menu
 * action and the history table, and its database is released on pause.
 */
package com.melnofen.android.courses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.UILifecycleUtil;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.data.CoursesTerm;
import com.melnofen.android.courses.database.CoursesDao;
import com.melnofen.android.courses.response.CoursesCourseDetailsResponse;
import com.melnofen.android.courses.uiwrapper.CoursesCourseViewObject;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesCallBuilderUtil;
import com.melnofen.android.mosaic_shared.activity.MosaicDataFragmentActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.uiwrapper.DetailsCard;
import com.melnofen.android.mosaic_shared.util.DetailsUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Displays an activity with details regarding the particular course id
 */
public class CoursesDetailsActivity extends MosaicDataFragmentActivity implements ActionBar.TabListener
{

	/**
	 * Menu item id for the favorite toggle, used by the create, prepare and selection handlers to
	 * find the item.
	 */
	private static final int ACTION_FAVORITE = 9958610;
	/**
	 * Intent-extra keys for the course fields; TERM_INDEX is also the saved-state key for the
	 * selected tab.
	 */
	public static final String COURSE_ID = "COURSE_ID";
	public static final String COURSE_NAME = "COURSE_NAME";
	public static final String COURSE_TITLE = "COURSE_TITLE";
	public static final String TERM_INDEX = "TERM_INDEX";

	private String _courseId;
	public String _courseName;
	private String _courseTitle;
	private boolean _isFavorite;
	/**
	 * Terms of the first course in the last populated response; null until then or when the
	 * response had no usable course, which also keeps the favorites item off the menu.
	 */
	private List<CoursesTerm> _terms;
	/**
	 * Position of the selected term tab, restored from saved state and used both to pick the tab
	 * and to index _terms.
	 */
	private int _termIndex = 0;
	private CoursesDao _dao = null;
	/**
	 * True while tabs are added or selected programmatically, so onTabSelected ignores callbacks
	 * fired during that work.
	 */
	private boolean _updatingTabs = false;

	/**
	 * Reads the course from the intent extras and the selected term from the
	 * saved state, then sets up the action bar and the initial view.
	 * 
	 * @param savedInstanceState
	 *            The saved instance state, or null
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);
		Bundle data = getIntent().getExtras(); // get the data from the
												// starting intent
		if (data != null)
		{
			_courseId = data.getString(COURSE_ID);
			_courseName = data.getString(COURSE_NAME);
			_courseTitle = data.getString(COURSE_TITLE);
		}

		if (savedInstanceState != null)
		{
			// The restored index lets the rebuilt tabs reselect the previously chosen term.
			_termIndex = savedInstanceState.getInt(TERM_INDEX);
		}

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(_courseName);
		// The DAO created here serves the favorites, history and menu code; its database is
		// released in safeOnPause.
		_dao = CoursesDao.getCourseDao(this);
		setupInitialView();
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState)
	{
		super.safeOnSaveInstanceState(outState);
		// Saving the selected term lets a recreated activity reopen on the same tab.
		outState.putInt(TERM_INDEX, _termIndex);
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();

		// A load starts only when hasBeenPopulated reports false, so returning from pause does not
		// refetch.
		if (!hasBeenPopulated())
		{
			startDataLoad();
		}
	}

	@Override
	public void safeOnPause()
	{
		super.safeOnPause();
		if (_dao != null)
		{
			_dao.releaseDb();
		}
	}

	@Override
	public void startDataLoad()
	{
		// Call service to retrieve the course details
		RequestCallSpec callSpec = CoursesCallBuilderUtil.getCourseDetailCall(this, _courseId);

		MosaicDataRequestor.getInstance().enqueueRequest(callSpec);
		Logr.info("CourseDetailsActivity: enqueueing request for data");
	}

	/**
	 * Returns the R.layout for this class
	 */
	@Override
	public int getLayout()
	{
		return R.layout.courses_details_view;
	}

	/**
	 * Build the up navigation for the app
	 */
	@Override
	protected void buildAncestry()
	{
		// The back stack is the app's default up target followed by CoursesMainActivity, which is
		// also the up intent.
		_taskBuilder = TaskStackBuilder.create(this);
		_taskBuilder.addNextIntent(UILifecycleUtil.getDefaultUpIntent(this));
		_upIntent = new Intent(this, CoursesMainActivity.class);
		_taskBuilder.addNextIntent(_upIntent);
	}

	/**
	 * The initial view, which is gets called when creating the Details Page
	 */
	private void setupInitialView()
	{
		TextView txtHeaderText1 = (TextView) findViewById(R.id.txtHeaderText1);
		txtHeaderText1.setText(_courseTitle);
		txtHeaderText1.setTextSize(18);

		TextView txtHeaderText2 = (TextView) findViewById(R.id.txtHeaderText2);
		txtHeaderText2.setText(_courseName);
		txtHeaderText2.setVisibility(View.VISIBLE);
		txtHeaderText2.setTextSize(22);

		int defaultResource = TCR.getDrawable("sb_courses", R.drawable.sb_courses);
		// Header images are loaded with the courses drawable as both defaults, then the image
		// frame is hidden.
		DetailsUtil.loadHeaderImages(findViewById(android.R.id.content), "", defaultResource, defaultResource);
		FrameLayout headerImage = (FrameLayout) findViewById(R.id.frmHeaderImage);
		headerImage.setVisibility(View.GONE);
	}

	/**
	 * Displays a set number of parameters necessary for viewing the details.
	 * 
	 * @param response
	 *            The call information containing the course info needed.
	 */
	@Override
	public void populateView(Object response)
	{
		CoursesCourseDetailsResponse detailResponse = (CoursesCourseDetailsResponse) response;

		// A NoUpdates phase leaves the current view untouched.
		if (detailResponse.getPhase() == RequestorResponse.Phase.NoUpdates)
		{
			return;
		}

		LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);
		if (detailLayout == null)
		{
			Logr.error("detailLayout is null");
			return;
		}

		// noDetails covers a null or empty result list and a null first element; only the first
		// course in the list is used.
		boolean noDetails = false;
		List<CoursesCourse> courses = detailResponse.getResult();
		_terms = null;

		if (courses == null)
		{
			// No course found. error.
			noDetails = true;
		}
		else
		{
			if (courses.size() == 0)
			{
				// could not find any details. error.
				noDetails = true;
			}
			else
			{
				CoursesCourse course = courses.get(0);
				if (course == null)
				{
					Logr.error("_course is null");
					noDetails = true;
				}
				else
				{
					_terms = course.getTerms();
				}
			}
		}

		// Any of these cases, or a course with no terms, shows a single message card instead of
		// tabs.
		if (noDetails || _terms == null || _terms.size() == 0)
		{
			// could not find any details. error.
			String message = getString(TCR.getString("no_detail_available", R.string.no_detail_available));
			LinearLayout card = DetailsUtil.getMessageAttributeLayout(this, message);
			detailLayout.addView(card);
		}
		else
		{
			// there are terms to display
			ActionBar actionBar = getSupportActionBar();
			ActionBar.Tab tabToDisplay = null;
			// Tabs are built only once, when the action bar has none; later responses, such as the
			// one after a tab switch reload, just reselect the tab at _termIndex.
			if (actionBar.getNavigationItemCount() == 0)
			{
				actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
				// The flag stays true while tabs are added and selected, so the listener callbacks
				// they trigger are ignored; the explicit onTabSelected call afterwards runs with
				// the flag cleared.
				_updatingTabs = true;
				for (int i = 0; i < _terms.size(); i++)
				{
					CoursesTerm term = _terms.get(i);
					ActionBar.Tab tab = actionBar.newTab();
					tab.setText(term.getTermName());
					tab.setTabListener(this);
					actionBar.addTab(tab);
					if (_termIndex == i)
					{
						tabToDisplay = tab;
					}
				}

				actionBar.setSelectedNavigationItem(_termIndex);

				_updatingTabs = false;

				// tabToDisplay is the tab at _termIndex; since its position equals _termIndex,
				// onTabSelected takes its populate branch and draws that term's cards instead of
				// reloading.
				onTabSelected(tabToDisplay, null);
			}
			else
			{
				_updatingTabs = true;
				tabToDisplay = actionBar.getTabAt(_termIndex);

				actionBar.setSelectedNavigationItem(_termIndex);

				_updatingTabs = false;

				onTabSelected(tabToDisplay, null);
			}

			// Each response with terms records the course in history, and the menu is rebuilt now
			// that _terms is set.
			addToHistory();

			supportInvalidateOptionsMenu();

			ScrollView scrollView = (ScrollView) findViewById(R.id.courses_details_view);
			// Scrolling back to the top makes a newly shown term start at its first card.
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		}
	}

	@Subscribe
	public void onCoursesCourseDetailsResponseError(CoursesCourseDetailsResponse.Error error)
	{
		// Errors go to the base-class handler together with the response class and the originating
		// call spec.
		handleTaskException(error.getThrowable(), CoursesCourseDetailsResponse.class, (RequestCallSpec) error.getRequest());
	}

	@Subscribe
	public void onCoursesCourseDetailsResponse(CoursesCourseDetailsResponse response)
	{
		Logr.info(getClass().getSimpleName() + " received response: " + response.getClass().getSimpleName());
		doPopulateView(response);
	}

	/**
	 * Translates the response from Learn to a list of information displayed.
	 * 
	 * @param attributeGroups
	 *            The list of TCAttributeGroups that contains the information
	 *            about the course to be displayed
	 */
	public void populateDetails(List<TCAttributeGroup> attributeGroups)
	{
		LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);

		// When CollectionUtil.isEmpty reports true, one no-details message card is shown;
		// otherwise one DetailsCard per group is appended in order.
		if ((CollectionUtil.isEmpty(attributeGroups)))
		{
			String message = getString(TCR.getString("no_detail_available", R.string.no_detail_available));
			LinearLayout card = DetailsUtil.getMessageAttributeLayout(this, message);
			detailLayout.addView(card);
		}
		else
		{
			for (TCAttributeGroup attributeGroup : attributeGroups)
			{
				DetailsCard detailsCard = new DetailsCard();
				detailsCard.setName(attributeGroup.getName());
				detailsCard.addAttributes(attributeGroup.getAttributes());

				LinearLayout card = detailsCard.getLayout(this);
				detailLayout.addView(card);
			}
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// do nothing
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		if (!_updatingTabs)
		{
			// Choosing a different term clears the cards, resets the populated flag and refetches;
			// the next response reselects this tab with matching positions and so populates the
			// term.
			if (_termIndex != tab.getPosition())
			{
				_termIndex = tab.getPosition();

				LinearLayout detailLayout = (LinearLayout) findViewById(R.id.details_view);
				detailLayout.removeAllViews();
				_hasBeenPopulated = false;

				startDataLoad();
			}
			else
			{
				// The bounds check covers an index past the term count, e.g. a restored index of 3
				// when the course now has 2 terms.
				if (_terms.size() > _termIndex)
				{
					CoursesTerm coursesTerm = _terms.get(_termIndex);
					if (coursesTerm != null)
					{
						populateDetails(coursesTerm.getAttributeGroups());
					}
				}
			}
		}
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
	{
		// do nothing
	}

	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
		boolean retVal;
		// With no terms yet only the base menu is built; once populateView sets _terms and
		// invalidates the menu, the favorite item is added.
		if (_terms == null)
		{
			// we do not have any terms, we do not want a menu
			retVal = super.safeOnCreateOptionsMenu(menu);
		}
		else
		{
			// allow user to add course to favorites
			_isFavorite = _dao.isAlreadyAFavorite(_courseId);

			MenuItem mnuAdd = menu.add(0, ACTION_FAVORITE, 0, TCR.getString("add_to_favorites", R.string.add_to_favorites));
			mnuAdd.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			retVal = true;
		}

		return retVal;
	}

	@Override
	public boolean safeOnPrepareOptionsMenu(Menu menu)
	{
		// The item exists only when terms were loaded; otherwise only the base preparation runs.
		MenuItem mnuFavorite = menu.findItem(ACTION_FAVORITE);
		if (mnuFavorite != null)
		{
			if (_isFavorite)
			{
				mnuFavorite.setIcon(R.drawable.menu_favorites_remove);
				mnuFavorite.setTitle(TCR.getString("remove_from_favorites", R.string.remove_from_favorites));
			}
			else
			{
				mnuFavorite.setIcon(R.drawable.menu_favorites_add);
				mnuFavorite.setTitle(TCR.getString("add_to_favorites", R.string.add_to_favorites));
			}
		}

		return super.safeOnPrepareOptionsMenu(menu);
	}

	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item)
	{
		boolean retVal;
		if (item.getItemId() == ACTION_FAVORITE)
		{
			doFavoriteAction();
			retVal = true;
		}
		else
		{
			retVal = super.safeOnOptionsItemSelected(item);
		}

		return retVal;
	}

	/**
	 * Adds the course to or removes it from the favorites, tagging the
	 * analytics and Localytics events.
	 */
	public void doFavoriteAction()
	{
		// Without a DAO the action does nothing.
		if (_dao != null)
		{
			// Favorite state is read fresh from the DAO instead of from _isFavorite, so the toggle
			// follows the stored state.
			boolean isAlreadyFavorite = _dao.isAlreadyAFavorite(_courseId);
			int toastMessageId;
			// Removing tags the delete event in analytics and MosaicLocalyticsUtil before deleting
			// the row; adding tags the add event and inserts name, id and title.
			if (isAlreadyFavorite)
			{
				CoursesAnalytics.deleteBookmark(MosaicAnalyticsUtil.get(this), _courseId);
				HashMap<String, String> sessionValues = new HashMap<String, String>();
				sessionValues.put("Course", _courseId);
				MosaicLocalyticsUtil.tagEvent(this, "Courses Delete Bookmark", sessionValues);
				_dao.deleteFavorite(_courseId);
				toastMessageId = TCR.getString("favorite_removed", R.string.favorite_removed);
			}
			else
			{

				CoursesAnalytics.addBookmark(MosaicAnalyticsUtil.get(this), _courseId);
				HashMap<String, String> sessionValues = new HashMap<String, String>();
				sessionValues.put("Course", _courseId);
				MosaicLocalyticsUtil.tagEvent(this, "Courses Add Bookmark", sessionValues);
				_dao.insertFavorite(_courseName, _courseId, _courseTitle);
				toastMessageId = TCR.getString("favorite_added", R.string.favorite_added);
			}

			Toast.makeText(this, toastMessageId, Toast.LENGTH_LONG).show();
			// Rebuilding the menu reruns safeOnCreateOptionsMenu, which refreshes _isFavorite so
			// the item's icon and title flip.
			supportInvalidateOptionsMenu();
		}
	}

	/**
	 * Adds a course accessed by the user into the history database table
	 */
	public void addToHistory()
	{
		if (_dao == null)
		{
			Logr.error("_dao is null");
		}
		else
		{
			// The whole history is scanned for a matching course id, and a row is inserted only
			// when none matches, so repeat visits add no duplicate entries.
			List<CoursesCourseViewObject> coursesArray = _dao.loadMyHistory();
			boolean addToDatabase = true;
			for (CoursesCourseViewObject course : coursesArray)
			{
				if (course.getCourseId().compareTo(_courseId) == 0)
				{
					addToDatabase = false;
				}
			}

			if (addToDatabase)
			{
				_dao.insertHistory(_courseName, _courseId, _courseTitle);
			}
		}
	}
}
