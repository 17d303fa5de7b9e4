/*
 * List adapter for news articles that adds colored category chips under each row. For each row it
 * fills a container with horizontal LinearLayout rows of category views, starting a new row
 * whenever the running measured width would reach the screen width less a small inset. Each chip
 * is colored from the matching category found by name in NewsMainActivity._newsCategories, and
 * tapping it logs analytics and hands that category to the parent activity as a category-selection
 * listener. getCategory does the name lookup as a recursive search through the category tree.
 */
package com.melnofen.android.news.uiwrapper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnofen.android.core.localytics.LocalyticsActivityInterface;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.uiwrapper.ViewObjectListAdapter;
import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.core.util.PixelUtil;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;
import com.melnofen.android.mosaic_shared.util.MosaicLocalyticsUtil;
import com.melnofen.android.news.R;
import com.melnofen.android.news.activity.NewsMainActivity;
import com.melnofen.android.news.util.NewsAnalytics;
import com.melnofen.android.news.util.NewsColorUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NewsArticleListAdapter
        extends ViewObjectListAdapter<NewsArticleViewObject>
{
    /**
     * When false, rows keep an empty category container, which is still shown whenever the article
     * has categories.
     */
    private boolean _showCategories;

    /**
     * Assigned on each chip click by casting the parent activity, so it is only set once a
     * category has been tapped.
     */
    public CategoryListFragment.OnCategoryListSelectedListener
            _categoryListSelectedListener;

    private LayoutInflater _inflater;
    private Activity _parentActivity;

    public NewsArticleListAdapter(
            Activity parentActivity,
            List<NewsArticleViewObject> dataList,
            int rowItemLayoutID,
            boolean showCategories)
    {
        super (parentActivity, dataList, rowItemLayoutID);
        _showCategories = showCategories;

        _parentActivity = parentActivity;
        _inflater = LayoutInflater.from(_parentActivity);
    }

    @Override
    public View safeGetView(
            int position, View convertView, ViewGroup parent)
    {
        NewsArticleViewObject dataItem = _dataList.get(position);

        // convertView is expected to be already inflated with the row layout by the base adapter;
        // the container is cleared first because recycled views still hold chips from an earlier
        // position.
        LinearLayout categoryContainer = (LinearLayout) convertView.findViewById(R.id.article_category_container);
        categoryContainer.removeAllViews();
        boolean hasCategories = CollectionUtil.isNotEmpty(dataItem.getCategories());
        categoryContainer.setVisibility(hasCategories ? View.VISIBLE : View.GONE);

        if (_showCategories && hasCategories)
        {
            LinearLayout thisRow = addRow(categoryContainer);

            WindowManager wm = (WindowManager)_context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Available width is the full display width minus 5dp; chip margins are not added to
            // widthSoFar, so rows can run slightly past this.
            int maxWidth = display.getWidth() - (int)PixelUtil.getPixelsFromDIP(_context, 5.0f);
            int widthSoFar = 0;

            for (Object category : dataItem.getCategories())
            {
                View categoryTextView = buildCategoryView((String)category);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                int margin  = (int)PixelUtil.getPixelsFromDIP(_context, 2.0f);
                layoutParams.setMargins(0, 0, margin, margin);

                //measure how wide this is first
                categoryTextView.measure(0, 0);
                int thisCategoryWidth = categoryTextView.getMeasuredWidth();
                widthSoFar += thisCategoryWidth;

                // Wraps when the running total reaches the limit. Example with maxWidth 1000 and
                // chips 400, 400, 300: totals 400 and 800 stay on row one, 1100 starts row two,
                // and widthSoFar restarts at 300.
                if (widthSoFar >= maxWidth)
                {
                    thisRow = addRow(categoryContainer);
                    widthSoFar = thisCategoryWidth;
                }

                thisRow.addView(categoryTextView, layoutParams);
            }
        }

        return convertView;
    }

    /**
     * Creates an empty full-width horizontal row, appends it to the container and returns it so
     * the caller can add chips.
     */
    private LinearLayout addRow(LinearLayout categoryContainer)
    {
        LinearLayout newRow = new LinearLayout(_context);
        newRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        newRow.setOrientation(LinearLayout.HORIZONTAL);

        categoryContainer.addView(newRow);
        return newRow;
    }

    /**
     * Builds one chip for the category name; if no category with that name is found, the inflated
     * view is returned with no text, background or click handler.
     */
    private View buildCategoryView (
        final String categoryName)
    {
        TextView categoryView = (TextView)_inflater.inflate(R.layout.article_item_category_view, null);

        final NewsCategoryViewObject newsCategory =
            NewsArticleListAdapter.getCategory(categoryName, NewsMainActivity._newsCategories);
        if (newsCategory == null) 
        {
            Logr.error ("Did not find a category with the given name"); 
        }
        else
        {
            categoryView.setText(categoryName);
            int unselectedColor = NewsColorUtil.getNewsCategoryColor
                    (_parentActivity, newsCategory.getColorCode());
            int selectedColor = _parentActivity.getResources().
                    getColor(R.color.article_item_category_selected);
            
            GradientDrawable unselectedColorDrawable = new GradientDrawable();
            unselectedColorDrawable.setColor(unselectedColor);
            unselectedColorDrawable.setCornerRadius(10);
            unselectedColorDrawable.setStroke(2, unselectedColor);
            
            GradientDrawable selectedColorDrawable = new GradientDrawable();
            selectedColorDrawable.setColor(selectedColor);
            selectedColorDrawable.setCornerRadius(10);
            selectedColorDrawable.setStroke(2, selectedColor);
            
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[] {android.R.attr.state_pressed}, selectedColorDrawable);
            states.addState(new int[] {android.R.attr.state_focused}, selectedColorDrawable);
            states.addState(new int[] {android.R.attr.state_selected}, selectedColorDrawable);
            // A StateListDrawable uses the first matching state, and the empty set matches
            // everything, so this default must stay after the pressed, focused and selected
            // entries.
            states.addState(new int[] { }, unselectedColorDrawable);

            categoryView.setBackgroundDrawable(states);
            categoryView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Throws a ClassCastException with a clearer message when the hosting
                        // activity does not implement the selection listener, before any analytics
                        // are sent.
                        _categoryListSelectedListener =
                            (CategoryListFragment.OnCategoryListSelectedListener) _parentActivity;
                    }
                    catch (ClassCastException e)
                    {
                        throw new ClassCastException(_parentActivity.toString()
                                    + " must implement OnCourseCategorySelectedListener");
                    }

                    Logr.debug("Got click on category.  Launching <"+newsCategory+">");

                    NewsAnalytics.didSelectCategoryFromRecents
                            (MosaicAnalyticsUtil.get(_context), categoryName);

                    // The Localytics event is sent only when the activity implements
                    // LocalyticsActivityInterface; otherwise only a debug line is logged.
                    if (_parentActivity instanceof LocalyticsActivityInterface) {
                        HashMap<String, String> sessionValues = new HashMap<String, String>();
                        sessionValues.put("name", categoryName);
                        MosaicLocalyticsUtil.tagEvent (_parentActivity,
                                "CoreNews Did Select Category From Recents",
                                sessionValues);

                    } else {
                        Logr.debug("ArticleListAdapter -- " +
                                "corenews_did_select_category_from_recents did not go through");
                    }

                    // The selected category is passed with null as the second argument.
                    _categoryListSelectedListener.onCategoryListSelected(newsCategory, null);
                }
            });
        }

        return categoryView;
    }

    /**
     * Depth-first search that checks each category's name before its children, returning the first
     * match in that order or null when none matches. Example: searching "Hockey" in [News,
     * Sports[Football, Hockey]] checks News, Sports, Football, then returns Hockey. Every
     * category's children vector must be non-null, since size() is called on it.
     */
    public static NewsCategoryViewObject getCategory (String categoryName,
                                                      List<NewsCategoryViewObject> list)
    {
        Iterator<NewsCategoryViewObject> categoryIterator=list.iterator();
        while (categoryIterator.hasNext())
        {
            NewsCategoryViewObject currCategory = categoryIterator.next();
            Vector currChildren = currCategory.getChildren();
            if (categoryName.equals(currCategory.getName()))
                return currCategory;
            else if (currChildren.size() > 0)
            {
                currCategory = getCategory(categoryName,
                        currChildren);
                if (currCategory != null)
                    return currCategory;
            }
        }
        return null;
    }


}
