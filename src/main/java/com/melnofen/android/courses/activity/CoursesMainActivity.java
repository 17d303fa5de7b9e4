/*
 * Hosts the courses module's browsing screen, where an action-bar drop-down switches between the
 * category tree, favorites, recent courses, an optional search-results item and the current
 * category. Each choice is shown by swapping a fragment into the content container and pushing it
 * on the back stack. Search intents are checked against a configurable minimum length before
 * onSearch builds or reuses a tagged search fragment. Back stack changes are read back into the
 * shared fields _searchQuery, _categoryId, _categoryName and _isCourseList, which keeps the
 * drop-down in step with the visible fragment. Drop-down positions shift by one when there is no
 * query, and safeOnSaveInstanceState, updateNavigation and onNavigationItemSelected each apply
 * that shift.
 */
package com.melnofen.android.courses.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.courses.R;
import com.melnofen.android.courses.data.CoursesCourse;
import com.melnofen.android.courses.fragment.CoursesCategoryListFragment;
import com.melnofen.android.courses.fragment.CoursesCourseListFragment;
import com.melnofen.android.courses.fragment.CoursesFavoritesFragment;
import com.melnofen.android.courses.fragment.CoursesRecentFragment;
import com.melnofen.android.courses.fragment.CoursesSearchFragment;
import com.melnofen.android.courses.util.CoursesAnalytics;
import com.melnofen.android.courses.util.CoursesUtil;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.data.TCCategory;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.HashMap;
import java.util.List;

/**
 * An activity that includes a set of navigation items plus the ability to browse the
 * entire course tree.
 */
public class CoursesMainActivity extends CategoryNavigationActivity implements CoursesCourseListFragment.OnCourseSelectedListener
{
	/**
	 * Bundle key under which _isCourseList is saved and restored across recreation.
	 */
	public static final String IS_COURSE_LIST = "is_course_list";
	/**
	 * Logical navigation indexes, with 0 as the full category tree; they assume the search item is
	 * present, so without a query the drop-down position for CURRENT_CATEGORY_FRAGMENT is 3, not
	 * 4.
	 */
	public static final int FAVORITE_FRAGMENT = 1;
	public static final int RECENT_FRAGMENT = 2;
	public static final int RESULTS_FRAGMENT = 3;
	public static final int CURRENT_CATEGORY_FRAGMENT = 4;

	/**
	 * True when the current category view lists courses rather than subcategories; it decides
	 * which fragment class and tag CURRENT_CATEGORY_FRAGMENT looks up.
	 */
	protected boolean _isCourseList = false;
	/**
	 * Read from the module's "search_disabled" setting in safeOnCreate; when true, search intents,
	 * the options menu and item selection are all skipped.
	 */
	protected boolean _searchDisabled = false;

	/**
	 * The current module, _searchDisabled and SEARCH_STRING are all set before super.safeOnCreate
	 * runs, so the base class's create step already sees them.
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		
		// Set up the current module for fragments to pick up on
		AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.COURSES.getModuleID());
		
		Module module = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
				InterModuleConstants.COURSES.getModuleID());
		// A missing "search_disabled" setting counts as false, so search stays enabled by default.
		_searchDisabled = (Boolean) ((module.containsConfiguration("search_disabled")) ? module.getModuleConfiguration("search_disabled") : false);
		SEARCH_STRING = TCR.getString("searchable_hint_courses", R.string.searchable_hint_courses);
		super.safeOnCreate(savedInstanceState);

		
		if (savedInstanceState != null)
		{
			// Only the course-list flag is restored here; the other navigation fields are left to
			// the base class.
			_isCourseList = savedInstanceState.getBoolean(IS_COURSE_LIST);
		}
		
		// The persist flag passed on is true only when recreating from a saved state.
		boolean updating = savedInstanceState != null;
		updateNavigation(_navigationIndex, updating);
	}

	@Override
	public void safeOnSaveInstanceState(Bundle bundle)
	{
		super.safeOnSaveInstanceState(bundle);
		bundle.putBoolean(IS_COURSE_LIST, _isCourseList);
		
		// Add one because the search item is missing when there is no query
		ActionBar actionBar = getSupportActionBar();
		// Converts the drop-down position back to a logical index: with no query, position 3 (the
		// category item) is saved as 4, CURRENT_CATEGORY_FRAGMENT.
		int index = actionBar.getSelectedNavigationIndex();
		if (index > 2 && StringUtil.isEmpty(_searchQuery))
		{
			index++;
		}
		bundle.putInt("NAVIGATION_INDEX", index);
	}

	/**
	 * Always reports the intent as handled, whether it was a search, was passed to the base class
	 * or was ignored.
	 */
	@Override
	protected boolean handleIntent(Intent intent)
	{
		// These are for handling search events
		if (Intent.ACTION_SEARCH.equals(intent.getAction()))
		{
			if (_searchDisabled)
			{
				// if search functionality has been disabled don't search
			}
			else
			{
				String searchQuery = intent.getStringExtra(SearchManager.QUERY);
				Module module = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(
					InterModuleConstants.COURSES.getModuleID());
				
				// Defaults to 3 characters; the module setting "coursesMinSearchLength" overrides
				// it and must hold an Integer.
				int minSearchLen = 3;
				if (module.containsConfiguration("coursesMinSearchLength"))
				{
					minSearchLen = (Integer) module.getModuleConfiguration("coursesMinSearchLength");
				}
	
				// Null or empty queries skip the length check and reach the else branch, where
				// onSearch then does nothing. A query of "ab" with the default minimum 3 shows a
				// toast with 3 formatted into the message instead.
				if (!StringUtil.isEmpty(searchQuery) && searchQuery.length() < minSearchLen)
				{
					String message = getString(TCR.getString("search_too_short", R.string.search_too_short));
					message = String.format(message, minSearchLen);
	
					Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
				}
				else
				{
					_searchQuery = intent.getStringExtra(SearchManager.QUERY);
					_searchDisplay = _searchQuery;
					onSearch();
				}
			}
		}
		else
		{
			// Non-search intents go to the base class first; if it does not handle them and search
			// is enabled, the search UI is opened instead.
			boolean intentHandled = super.handleIntent(intent);
			if (!intentHandled)
			{
				if (_searchDisabled)
				{
					// if search functionality has been disabled don't search
				}
				else
				{
					onSearchRequested();
				}
			}
		}
		return true;
	}

	@Override
	protected FragmentManager.OnBackStackChangedListener getBackStackListener()
	{
		// Once the stack shrinks back to _baseBackStack entries the listener calls onBackPressed.
		// Otherwise it rebuilds the shared navigation state from whichever fragment is now in the
		// content container.
		FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					if (_baseBackStack == fm.getBackStackEntryCount())
					{
						onBackPressed();
					}
					else
					{
						_navigationTitle = null;
						Fragment currFrag = fm.findFragmentById(R.id.content_fragment);
						if (currFrag instanceof CoursesSearchFragment)
						{
							// The query is copied from the fragment, so popping back to an older
							// search restores that search's text in the drop-down.
							_searchQuery = ((CoursesSearchFragment) currFrag).getSearchQuery();
							_searchDisplay = ((CoursesSearchFragment) currFrag).getSearchDisplay();
							updateNavigation(RESULTS_FRAGMENT, true);
						}
						else if (currFrag instanceof CoursesCategoryListFragment)
						{
							_categoryId = ((CoursesCategoryListFragment) currFrag)._categoryId;
							_categoryName = ((CoursesCategoryListFragment) currFrag)._categoryName;
							_isCourseList = false;
							// An empty category id means the root category tree, which is
							// drop-down item 0 rather than the current-category item.
							if (StringUtil.isEmpty(_categoryId))
							{
								updateNavigation(0, true);
							}
							else
							{
								updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
							}
						}
						else if (currFrag instanceof CoursesCourseListFragment)
						{
							_categoryId = ((CoursesCourseListFragment) currFrag)._categoryId;
							_categoryName = ((CoursesCourseListFragment) currFrag)._categoryName;
							_isCourseList = true;
							updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
						}
						else if (currFrag instanceof CoursesFavoritesFragment)
						{
							updateNavigation(FAVORITE_FRAGMENT, true);
						}
						else if (currFrag instanceof CoursesRecentFragment)
						{
							updateNavigation(RECENT_FRAGMENT, true);
						}
						// The menu is rebuilt after every non-base change, so it reflects the
						// fragment now shown.
						supportInvalidateOptionsMenu();
					}
				}
			}
		};
		return result;
	}

	/**
	 * When the base class does not handle the update, the drop-down is rebuilt as Courses,
	 * Favorites, Recent, then a search label if there is a query, then the category name if there
	 * is one. It always returns true.
	 */
	@Override
	protected boolean updateNavigation(int navigationIndex, boolean persistUpdate)
	{
		boolean result = super.updateNavigation(navigationIndex, persistUpdate);
		if (!result)
		{
			ActionBar actionBar = getSupportActionBar();
	
			List<String> navigationTitles = CollectionUtil.newArrayList();
			navigationTitles.add(getString(TCR.getString("navigation_courses", R.string.navigation_courses)));
			navigationTitles.add(getString(TCR.getString("navigation_favorites", R.string.navigation_favorites)));
			navigationTitles.add(getString(TCR.getString("navigation_recent", R.string.navigation_recent)));
			if (_searchQuery != null && !StringUtil.isEmpty(_searchQuery))
			{
				String searchNavText = getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay);
				navigationTitles.add(searchNavText);
			}
			if (_categoryName != null && !StringUtil.isEmpty(_categoryName))
			{
				navigationTitles.add(_categoryName);
			}
	
			// Without a query there is no search item, so later items move up by one
			int index = navigationIndex;
			// Example: no query, a category set and navigationIndex 4 give spinner position 3, the
			// category name.
			if (index > 2 && StringUtil.isEmpty(_searchQuery))
			{
				index--;
			}
	
			SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item,
				navigationTitles);
			// Passing this as the callback sends drop-down choices to onNavigationItemSelected.
			actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
			actionBar.setSelectedNavigationItem(index);
		}
		
		return true;
	}

	/**
	 * Does nothing without a query. The tag is the class name plus the query, so each distinct
	 * query maps to its own reusable fragment; a reused fragment keeps the arguments it was first
	 * created with.
	 */
	@Override
	public void onSearch()
	{
		if (!StringUtil.isEmpty(_searchQuery))
		{
			FragmentManager fm = getSupportFragmentManager();
			String searchFragTag = CoursesSearchFragment.class.getName() + _searchQuery;
			CoursesSearchFragment frag = (CoursesSearchFragment) fm.findFragmentByTag(searchFragTag);
			if (frag == null)
			{
				Bundle args = new Bundle();
				args.putString(SearchManager.QUERY, _searchQuery);
				args.putString("search_display", _searchDisplay);
	
				frag = new CoursesSearchFragment();
				frag.setArguments(args);
			}
	
			HashMap<String, String> sessionValues = new HashMap<String, String>();
			sessionValues.put("Query", _searchQuery);
			MosaicLocalyticsUtil.tagEvent (CoursesMainActivity.this, "Courses Search",sessionValues);
			
			CoursesAnalytics.search(MosaicAnalyticsUtil.get(CoursesMainActivity.this), _searchQuery);
	
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
			ft.replace(R.id.content_fragment, frag, searchFragTag);
			// The back stack entry is named after the tag, and the back stack listener later reads
			// the query back from this fragment.
			ft.addToBackStack(searchFragTag);
			ft.commit();
		}
	}

	/**
	 * A null course is only logged; nothing is launched.
	 */
	@Override
	public void onCourseSelected(CoursesCourse course)
	{
		if (course == null)
		{
			Logr.error("course is null");
		}
		else
		{
			Intent intent = new Intent(this, CoursesDetailsActivity.class);
			Bundle args = new Bundle();
			args.putString("COURSE_ID", course.getCourseId());
			args.putString("COURSE_NAME", course.getName());
			// The title shown on the details screen is built from the parent id, course number and
			// display name rather than taken from the name alone.
			String courseTitle = CoursesUtil.getCourseDisplayName(this, course.getParentId(), course.getNumber(),
				course.getDisplayName());
			args.putString("COURSE_TITLE", courseTitle);
			intent.putExtras(args);

			CoursesAnalytics.getDetailForCourse(MosaicAnalyticsUtil.get(CoursesMainActivity.this), "",
				"",
				"",
				course.getParentId());
	            HashMap<String, String> sessionValues = new HashMap<String, String>();
				// Only non-empty parent and course numbers are added to the event values.
				if (!StringUtil.isEmpty(course.getParentId())) sessionValues.put("Parent", course.getParentId());
				if (!StringUtil.isEmpty(course.getNumber())) sessionValues.put("Course", course.getNumber());
				MosaicLocalyticsUtil.tagEvent (CoursesMainActivity.this, "Courses Get Detail For Course",sessionValues);
	

			startActivity(intent);
		}
	}

	/**
	 * The object is cast to TCCategory; if the display name is empty, the raw name is used for
	 * _categoryName.
	 */
	@Override
	public void onCategoryListSelected(Object cat, String parentId)
	{
		if (cat == null)
		{
			Logr.error("cat is null");
		}
		else
		{
			FragmentManager fm = getSupportFragmentManager();
			TCCategory category = (TCCategory) cat;
			_categoryId = category.getCategoryId();
			_categoryName = category.getDisplayName();
			if (StringUtil.isEmpty(_categoryName))
			{
				_categoryName = category.getName();
			}
	
			Bundle args = new Bundle();
			args.putString("CATEGORY_ID", _categoryId);
			args.putString("CATEGORY_NAME", _categoryName);
	
			// When the stack is not empty, the id of the topmost back stack entry is passed as
			// UP_TARGET_ID.
			if (fm.getBackStackEntryCount() > 0)
			{
				FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1);
				int innerId = bse.getId();
				args.putInt("UP_TARGET_ID", innerId);
			}
	
			String categoryFragTag;
			DataListFragment frag;
			// Categories without the empty-children tag get a subcategory list, and the rest get a
			// course list. _isCourseList records the choice so CURRENT_CATEGORY_FRAGMENT later
			// looks up the same class and tag.
			if (!category.hasEmptyChildrenTag())
			{
				categoryFragTag = CoursesCategoryListFragment.class.getName() + _categoryId;
				// A fragment found by tag is reused as is, and the new arguments are applied only
				// to a freshly created one.
				frag = (CoursesCategoryListFragment) fm.findFragmentByTag(categoryFragTag);
				if (frag == null)
				{
					frag = new CoursesCategoryListFragment();
					frag.setArguments(args);
				}
				_isCourseList = false;
			}
			else
			{
				categoryFragTag = CoursesCourseListFragment.class.getName() + _categoryId;
				frag = (CoursesCourseListFragment) fm.findFragmentByTag(categoryFragTag);
				if (frag == null)
				{
					frag = new CoursesCourseListFragment();
					frag.setArguments(args);
				}
				_isCourseList = true;
			}
	
			FragmentTransaction ft = fm.beginTransaction();
			ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
				android.R.anim.fade_out);
			ft.replace(R.id.content_fragment, frag, categoryFragTag);
			ft.addToBackStack(categoryFragTag);
			ft.commit();
			
			CoursesAnalytics.chosecategory(MosaicAnalyticsUtil.get(CoursesMainActivity.this), category.getCategoryId());
          	HashMap<String, String> sessionValues = new HashMap<String, String>();
			// The event uses the category's display name even where _categoryName fell back to the
			// raw name.
			sessionValues.put("Category", category.getDisplayName());
			MosaicLocalyticsUtil.tagEvent (CoursesMainActivity.this, "Courses chose category",sessionValues);
		}
	}

	/**
	 * When the base class does not handle the selection, the drop-down position is mapped to a
	 * logical index. Example: with no query, position 3 becomes 4, the current category. It always
	 * returns true.
	 */
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId)
	{
		boolean result = super.onNavigationItemSelected(itemPosition, itemId);
		if (!result)
		{
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
	
			DataListFragment frag = null;
			String fragTag = "";
			int index = itemPosition;
			if (index > 2 && StringUtil.isEmpty(_searchQuery))
			{
				index++;
			}
	
			// Cases 0 to 2 create their fragment if none is tagged yet; the results case hands off
			// to onSearch, which commits its own transaction.
			switch (index)
			{
				case 0:
					_isCourseList = false;
					fragTag = CoursesCategoryListFragment.class.getName();
					frag = (CoursesCategoryListFragment) fm.findFragmentByTag(fragTag);
					if (frag == null)
					{
						frag = new CoursesCategoryListFragment();
					}
					ft.addToBackStack(fragTag);
					break;
				case FAVORITE_FRAGMENT:
					fragTag = CoursesFavoritesFragment.class.getName();
					frag = (CoursesFavoritesFragment) fm.findFragmentByTag(fragTag);
					if (frag == null)
					{
						frag = new CoursesFavoritesFragment();
					}
					ft.addToBackStack(fragTag);
					break;
				case RECENT_FRAGMENT:
					fragTag = CoursesRecentFragment.class.getName();
					frag = (CoursesRecentFragment) fm.findFragmentByTag(fragTag);
					if (frag == null)
					{
						frag = new CoursesRecentFragment();
					}
					ft.addToBackStack(fragTag);
					break;
				case RESULTS_FRAGMENT:
					onSearch();
					return true;
				// Only an existing fragment tagged with the current category id is reused; none is
				// created, so if none is found nothing is replaced.
				case CURRENT_CATEGORY_FRAGMENT:
					if (_isCourseList)
					{
						fragTag = CoursesCourseListFragment.class.getName() + _categoryId;
						frag = (CoursesCourseListFragment) fm.findFragmentByTag(fragTag);
					}
					else
					{
						fragTag = CoursesCategoryListFragment.class.getName() + _categoryId;
						frag = (CoursesCategoryListFragment) fm.findFragmentByTag(fragTag);
					}
					ft.addToBackStack(fragTag);
					break;
				default:
					break;
			}
			// Nothing is committed for unknown positions or when no fragment was found.
			if (frag != null && !StringUtil.isEmpty(fragTag))
			{
				ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in,
					android.R.anim.fade_out);
				ft.replace(R.id.content_fragment, frag, fragTag);
				ft.commit();
			}
		}
		return true;
	}
	
	@Override
	public boolean safeOnCreateOptionsMenu(Menu menu)
	{
	    // With search disabled, the base menu creation is skipped entirely and true is returned.
	    if (!_searchDisabled) return super.safeOnCreateOptionsMenu(menu);
	    else return true;
	}
	
	@Override
	public boolean safeOnOptionsItemSelected(MenuItem item) {
	    // With search disabled, item selections are swallowed without reaching the base class.
	    if (!_searchDisabled) return super.safeOnOptionsItemSelected(item);
            else return true;
	}

	@Override
	public void safeOnDestroy() {
		super.safeOnDestroy();
		// Removes the courses module from the app descriptor, undoing the setCurrentModule call in
		// safeOnCreate.
		AppDescriptor.getAppDescriptor(CoursesMainActivity.this).removeModule(InterModuleConstants.COURSES.getModuleID());

	}
}
