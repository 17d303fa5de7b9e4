/*
 * Hosts the news screens in R.id.content_fragment. Those screens are a category tree, latest news,
 * search results and the article list of a leaf category. When the module's skip_tabs setting is
 * true, the action bar spinner is hidden and the category list is shown directly. Otherwise
 * updateNavigation rebuilds the spinner whenever the state changes. The spinner has a "search"
 * entry only while _searchQuery is non-empty. So spinner positions above 1 are one lower than the
 * logical indices 2 and 3, and every reader or writer of the index shifts by one. The back stack
 * listener copies query and category fields back from whichever fragment is now on screen.
 */
package com.melnofen.android.news.activity;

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
import com.melnofen.android.core.fragment.DataListFragment;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.StringUtil;
import com.melnofen.android.mosaic_shared.activity.CategoryNavigationActivity;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.data.AppDescriptor;
import com.melnofen.android.mosaic_shared.data.Module;
import com.melnofen.android.mosaic_shared.request.MosaicDataRequestor;
import com.melnofen.android.mosaic_shared.util.InterModuleConstants;
import com.melnofen.android.mosaic_shared.util.MosaicFireOffIntentUtil;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;
import com.melnofen.android.news.R;
import com.melnofen.android.news.data.NewsArticle;
import com.melnofen.android.news.fragment.NewsArticleListFragment;
import com.melnofen.android.news.fragment.NewsCategoryListFragment;
import com.melnofen.android.news.fragment.NewsLatestFragment;
import com.melnofen.android.news.fragment.NewsSearchFragment;
import com.melnofen.android.news.uiwrapper.NewsCategoryViewObject;
import com.melnofen.android.news.util.NewsAnalytics;

import java.util.HashMap;
import java.util.List;

public class NewsMainActivity extends CategoryNavigationActivity implements NewsArticleListFragment.OnArticleSelectedListener {
    /**
     * Logical navigation indices. 0 is the all-news category list; spinner positions are derived
     * from these by the search-entry shift.
     */
    protected static final int LATESTNEWS_FRAGMENT = 1;
    protected static final int RESULTS_FRAGMENT = 2;
    protected static final int CURRENT_CATEGORY_FRAGMENT = 3;
    /**
     * Bundle key under which _isArticleList survives recreation.
     */
    public static final String IS_ARTICLE_LIST = "is_article_list";
    /**
     * Static, so it outlives a single activity instance; safeOnDestroy sets it back to null.
     */
    public static List<NewsCategoryViewObject> _newsCategories = null; //cached category tree
    /**
     * Tells whether logical index 3 shows an article list (a leaf category) or a category list.
     * onNavigationItemSelected uses it to choose which tag to look up.
     */
    protected boolean _isArticleList = false;
    /**
     * Set from skip_tabs; when true, updateNavigation builds no spinner.
     */
    private boolean _hideNavigation = false;

    @Override
    public void safeOnCreate(Bundle savedInstanceState) {
        super.safeOnCreate(savedInstanceState);
        // The news module is made current before its configuration is read below.
        AppDescriptor.getAppDescriptor(this).setCurrentModule(InterModuleConstants.NEWS.getModuleID());
        SEARCH_STRING = TCR.getString("searchable_hint_news", R.string.searchable_hint_news);
        Module newsModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());

        // A missing skip_tabs setting counts as false. A present value is cast to Boolean, so it
        // must be stored as one.
        _hideNavigation = (Boolean) (newsModule.containsConfiguration("skip_tabs") ? newsModule.getModuleConfiguration("skip_tabs") : false);
        if (_hideNavigation) {
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(TCR.getString("news_app_name", R.string.news_app_name));
            // Added only on a fresh start; on recreation the fragment manager restores the content
            // fragment itself.
            if (savedInstanceState == null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                NewsCategoryListFragment fragment = new NewsCategoryListFragment();
                ft.replace(R.id.content_fragment, fragment, null);
                ft.commit();
            }
        } else {
            int currentTab = 0;
            //get our start index for our tabs
            if (savedInstanceState != null) {
                _isArticleList = savedInstanceState.getBoolean(NewsMainActivity.IS_ARTICLE_LIST);
            } else {
                //could be from config so don't do this on a save instance
                Integer tabConfigVal = (Integer) (newsModule.containsConfiguration("newsPrimaryTabIndex") ? newsModule.getModuleConfiguration("newsPrimaryTabIndex") : 0);
                if (tabConfigVal == 1) {
                    currentTab = 1;
                    _navigationIndex = currentTab;
                }
            }
            boolean updating = (savedInstanceState != null);
            // _navigationIndex is 1 here only after the config branch above; otherwise it keeps
            // the value the superclass holds. The backstack flag is true only when recreating.
            updateNavigation(_navigationIndex, updating);
        }
    }

    @Override
    protected boolean handleIntent(Intent intent) {
        // Search intents are always consumed (return true), whether or not the query is long
        // enough.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            //our search query is either empty or at least the min search chars, take action
            String searchQuery = intent.getStringExtra(SearchManager.QUERY);
            Module newsModule = AppDescriptor.getAppDescriptor(this).getModuleFromCurrentCampus(InterModuleConstants.NEWS.getModuleID());
            // Default minimum of 3 characters, replaced by newsMinSearchLength when configured.
            // Example: "ab" with a minimum of 3 shows the search_too_short text formatted with 3.
            // An empty query passes this check, but onSearch ignores it.
            int minSearchStringLen = 3;
            if (newsModule.containsConfiguration("newsMinSearchLength")) {
                minSearchStringLen = (Integer) newsModule.getModuleConfiguration("newsMinSearchLength");
            }

            if (StringUtil.isEmpty(searchQuery) || searchQuery.length() >= minSearchStringLen) {
                _searchQuery = intent.getStringExtra(SearchManager.QUERY);
                _searchDisplay = _searchQuery;
                onSearch();
            } else {
                //need to display an error message
                String formatStr = getString(TCR.getString("search_too_short", R.string.search_too_short));
                // The format string takes the minimum length as its argument.
                String errMsg = String.format(formatStr, minSearchStringLen);
                Toast.makeText(getBaseContext(), errMsg, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return super.handleIntent(intent);
    }

    @Override
    public void safeOnSaveInstanceState(Bundle outState) {
        super.safeOnSaveInstanceState(outState);
        outState.putBoolean(NewsMainActivity.IS_ARTICLE_LIST, _isArticleList);
        ActionBar bar = getSupportActionBar();
        // Converts the spinner position back to a logical index. Example: with no search, spinner
        // position 2 is the category entry and is saved as 3.
        int position = bar.getSelectedNavigationIndex();
        if (position > LATESTNEWS_FRAGMENT && StringUtil.isEmpty(_searchQuery))
            position = position + 1;
        outState.putInt("NAVIGATION_INDEX", position);
    }

    @Override
    protected FragmentManager.OnBackStackChangedListener getBackStackListener() {
        FragmentManager.OnBackStackChangedListener result = new FragmentManager.OnBackStackChangedListener() {
            public void onBackStackChanged() {
                FragmentManager fm = getSupportFragmentManager();
                if (fm != null) {
                    // If the back stack has shrunk back to the base count, the user has left the
                    // news screens, so the back press is passed on.
                    if (_baseBackStack == fm.getBackStackEntryCount()) {
                        onBackPressed();
                    } else {
                        // Assumes every fragment in content_fragment is a DataListFragment; the
                        // instanceof chain then restores the state that matches it.
                        DataListFragment currFrag = (DataListFragment) fm.findFragmentById(R.id.content_fragment);
                        if (currFrag instanceof NewsLatestFragment) {
                            updateNavigation(LATESTNEWS_FRAGMENT, true);
                        } else if (currFrag instanceof NewsSearchFragment) {
                            // Copies the query back so the spinner's search label matches the
                            // results now shown.
                            NewsMainActivity.this._searchQuery = ((NewsSearchFragment) currFrag)._searchQuery;
                            NewsMainActivity.this._searchDisplay = ((NewsSearchFragment) currFrag)._searchDisplay;
                            updateNavigation(RESULTS_FRAGMENT, true);
                        } else if (currFrag instanceof NewsCategoryListFragment) {
                            NewsMainActivity.this._categoryId = ((NewsCategoryListFragment) currFrag)._categoryId;
                            NewsMainActivity.this._categoryName = ((NewsCategoryListFragment) currFrag)._categoryName;
                            _isArticleList = false;
                            // An empty category id means the root list, which is logical index 0
                            // (all news).
                            if (StringUtil.isEmpty(_categoryId))
                                updateNavigation(0, true);
                            else
                                updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
                        } else if (currFrag instanceof NewsArticleListFragment) {
                            NewsMainActivity.this._categoryId = ((NewsArticleListFragment) currFrag)._categoryId;
                            NewsMainActivity.this._categoryName = ((NewsArticleListFragment) currFrag)._categoryName;
                            _isArticleList = true;
                            updateNavigation(CURRENT_CATEGORY_FRAGMENT, true);
                        }

                    }
                }
            }
        };

        return result;
    }

    @Override
    protected boolean updateNavigation(int gotoIndex, boolean backstack) {
        // The spinner is rebuilt only when navigation is visible and the superclass did not handle
        // the move. Either way the method returns true.
        if (!_hideNavigation && !super.updateNavigation(gotoIndex, backstack)) {
            ActionBar bar = getSupportActionBar();

//		 Make our spinner navigation items
            List<String> list = CollectionUtil.newArrayList();
            list.add(getString(TCR.getString("navigation_allnews", R.string.navigation_allnews)));
            list.add(getString(TCR.getString("navigation_latestnews", R.string.navigation_latestnews)));
            if (_searchQuery != null && !StringUtil.isEmpty(_searchQuery)) {
                String searchString = getResources().getString(TCR.getString("navigation_search", R.string.navigation_search), _searchDisplay);
                list.add(searchString);
            }
            if (_categoryName != null && !StringUtil.isEmpty(_categoryName))
                list.add(_categoryName);

            // Maps a logical index to a spinner position. Example: gotoIndex 3 with no search
            // query becomes 2, the position of the category entry because the search entry is
            // absent.
            if (gotoIndex > LATESTNEWS_FRAGMENT && StringUtil.isEmpty(_searchQuery))
                gotoIndex = gotoIndex - 1;

            // A new adapter is set each time, so the labels track the current search query and
            // category name.
            SpinnerAdapter spinnerAdapter = new ArrayAdapter<String>(this, R.layout.standard_navigation_list_item, list);
            bar.setListNavigationCallbacks(spinnerAdapter, this);
            bar.setSelectedNavigationItem(gotoIndex);
        }
        return true;
    }

    @Override
    public void onSearch() {
        // An empty query opens nothing.
        if (!StringUtil.isEmpty(_searchQuery)) {
            FragmentManager fm = getSupportFragmentManager();
            // The tag includes the query, so each distinct query has its own reusable fragment and
            // its own back stack entry.
            String tag = NewsSearchFragment.class.getName() + _searchQuery;
            NewsSearchFragment searchFragment = (NewsSearchFragment) fm.findFragmentByTag(tag);

            if (searchFragment == null) {
                //First create the fragment and pass the search query
                Bundle bundle = new Bundle();
                bundle.putString("query", _searchQuery);
                bundle.putString("search_display", _searchDisplay);
                // The current category id goes along with the query in the new fragment's
                // arguments.
                bundle.putString("CATEGORY_ID", _categoryId);
                searchFragment = new NewsSearchFragment();
                searchFragment.setArguments(bundle);
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, searchFragment, tag);
            // Pushed under the same tag, so Back returns to the previous screen and the listener
            // restores its state.
            ft.addToBackStack(tag);
            ft.commit();
        }
    }

    @Override
    public void onArticleSelected(NewsArticle article) {
        // A null article is only logged; nothing opens.
        if (article == null) {
            Logr.error("news article is null");
        } else {
            String articleUrl = article.getNewsArticleURL();
            NewsAnalytics.didSelectNews(MosaicAnalyticsUtil.get(this), article.id);
            HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("id", article.id);
            sessionValues.put("URL", articleUrl);
            MosaicLocalyticsUtil.tagEvent(this, "CoreNews Did Select News", sessionValues);

            // With no URL, a no_url toast is shown instead of opening a browser.
            if (StringUtil.isNotEmpty(articleUrl)) {
                MosaicFireOffIntentUtil.openWebUrl(this, articleUrl);
            } else {
                Toast.makeText(this, getString(TCR.getString("no_url", R.string.no_url)), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCategoryListSelected(Object cat, String parentId) {
        // The cast happens before the null check, which is fine because null casts without error.
        NewsCategoryViewObject category = (NewsCategoryViewObject) cat;
        if (category == null) {
            Logr.error("news category is null");
        } else {
            _categoryId = category.getCategoryId();
            _categoryName = category.getName();

            FragmentManager fm = getSupportFragmentManager();
            Bundle bundle = new Bundle();
            bundle.putString("CATEGORY_ID", _categoryId);
            bundle.putString("CATEGORY_NAME", _categoryName);

            // The id of the current top back stack entry is passed as UP_TARGET_ID, and only when
            // the stack is not empty.
            if (fm.getBackStackEntryCount() > 0) {
                int upTargetId = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId();
                bundle.putInt("UP_TARGET_ID", upTargetId);
            }

            String tag;
            DataListFragment fragment;

            List<NewsCategoryViewObject> subcategories = category.getChildren();
            // A category with children opens another category list; a leaf opens its article list.
            // Both are tagged by class name plus category id.
            if (CollectionUtil.isNotEmpty(subcategories)) {
                tag = NewsCategoryListFragment.class.getName() + _categoryId;
                fragment = (NewsCategoryListFragment) fm.findFragmentByTag(tag);
                // A fragment found by tag is reused with its original arguments; the new bundle is
                // only given to a newly created fragment.
                if (fragment == null) {
                    fragment = new NewsCategoryListFragment();
                    fragment.setArguments(bundle);
                }
                _isArticleList = false;
            } else {
                tag = NewsArticleListFragment.class.getName() + _categoryId;
                fragment = (NewsArticleListFragment) fm.findFragmentByTag(tag);
                if (fragment == null) {
                    fragment = new NewsArticleListFragment();
                    fragment.setArguments(bundle);
                }
                _isArticleList = true;
            }

            FragmentTransaction ft = fm.beginTransaction();
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
            ft.replace(R.id.content_fragment, fragment, tag);
            ft.addToBackStack(tag);
            ft.commit();


            // Analytics and the Localytics event are recorded after the transaction is committed.
            NewsAnalytics.didSelectCategory(MosaicAnalyticsUtil.get(this), category.getName(), category.getCategoryId());

            HashMap<String, String> sessionValues = new HashMap<String, String>();
            sessionValues.put("id", category.getCategoryId());
            sessionValues.put("name", category.getName());
            MosaicLocalyticsUtil.tagEvent(this, "CoreNews Selected Category", sessionValues);
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // The superclass gets the first chance; this method handles the selection only when the
        // superclass returns false.
        boolean result = super.onNavigationItemSelected(itemPosition, itemId);
        if (!result) {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = null;
            FragmentTransaction ft = fm.beginTransaction();
            String tag = "";

            // Inverse of the shift in updateNavigation: with no search entry, spinner positions 2
            // and above map to logical 3 and above.
            int spinnerIndex = itemPosition;
            if (spinnerIndex > LATESTNEWS_FRAGMENT && StringUtil.isEmpty(_searchQuery))
                spinnerIndex = spinnerIndex + 1;

            switch (spinnerIndex) {
                case 0:
                    _isArticleList = false;
                    tag = NewsCategoryListFragment.class.getName();
                    fragment = (NewsCategoryListFragment) fm.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new NewsCategoryListFragment();
                    }
                    // Each selection is pushed on the back stack, so the back stack listener can
                    // later sync the spinner again.
                    ft.addToBackStack(tag);
                    break;
                case LATESTNEWS_FRAGMENT:
                    tag = NewsLatestFragment.class.getName();
                    fragment = (NewsLatestFragment) fm.findFragmentByTag(tag);
                    if (fragment == null) {
                        fragment = new NewsLatestFragment();
                    }
                    ft.addToBackStack(tag);
                    break;
                case RESULTS_FRAGMENT:
//bring the search results back up
                    onSearch();
                    return true;
                case CURRENT_CATEGORY_FRAGMENT:
                    // Index 3 only reuses a fragment already tagged for the current category. If
                    // none exists, fragment stays null and nothing is replaced.
                    if (_isArticleList) {
                        tag = NewsArticleListFragment.class.getName() + _categoryId;
                        fragment = (NewsArticleListFragment) fm.findFragmentByTag(tag);
                    } else {
                        tag = NewsCategoryListFragment.class.getName() + _categoryId;
                        fragment = (NewsCategoryListFragment) fm.findFragmentByTag(tag);
                    }
                    ft.addToBackStack(tag);
                    break;
            }

            // Commits only when a fragment and tag were found. Positions outside 0 to 3, or a
            // missing category fragment, change nothing but still return true.
            if (fragment != null && !StringUtil.isEmpty(tag)) {
                ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
                ft.replace(R.id.content_fragment, fragment, tag);
                ft.commit();
            }

            return true;
        }

        return result;

    }

    @Override
    public void safeOnDestroy() {
        super.safeOnDestroy();

        // Drops the static category cache, so the next launch loads categories again.
        _newsCategories = null;

        //Cancel all requests
        MosaicDataRequestor.getInstance().clearRequests();

        // Removes the news module from the app descriptor after the pending requests are cleared.
        AppDescriptor.getAppDescriptor(this).removeModule(InterModuleConstants.NEWS.getModuleID());

        NewsAnalytics.closed(MosaicAnalyticsUtil.get(this));
        MosaicLocalyticsUtil.tagEvent(this, "CoreNews Closed");
    }
}
