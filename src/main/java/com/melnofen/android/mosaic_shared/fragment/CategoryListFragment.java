/*
 * List fragment that reads a category id and name from its arguments and requires its host
 * activity to implement OnCategoryListSelectedListener. Each clicked row is forwarded to that
 * listener, together with the category id the fragment was created with.
 */
package com.melnofen.android.mosaic_shared.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.melnofen.android.mosaic_shared.R;

/**
 * Subclasses should have a list layout for their list_item. It is defined below
 * as LIST_ITEM, the layout resource id.
 */
public abstract class CategoryListFragment extends MosaicDataListFragment {
    protected OnCategoryListSelectedListener _categoryListSelectedListener;

    /**
     * Default row layout resource; subclasses can assign their own.
     */
    protected int LIST_ITEM = R.layout.details_card_list_item;
    public static final String CATEGORY_ID = "CATEGORY_ID";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public String _categoryId;
    public String _categoryName;

    public CategoryListFragment() {
    }

    @Override
    public void safeOnCreate(Bundle bundle) {
        super.safeOnCreate(bundle);
        Bundle arguments = getArguments();
        if(arguments != null) {
            // Without arguments both fields stay null, and a null id is then passed to the
            // listener on every click.
            _categoryId = arguments.getString(CATEGORY_ID);
            _categoryName = arguments.getString(CATEGORY_NAME);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.details_card_list_view;
    }

    @Override
    public void safeOnAttach(Activity activity) {
        try {
            // The cast runs at attach, so a host without the listener fails at once; the error is
            // rethrown with the activity named in its message.
            _categoryListSelectedListener = (OnCategoryListSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnCourseCategorySelectedListener");
        }
    }

    @Override
    public void safeOnListItemClick(ListView l, View v, int position, long id) {
        // The row item is passed on untyped, so the listener must cast it itself.
        Object category = l.getItemAtPosition(position);
        _categoryListSelectedListener.onCategoryListSelected(category, _categoryId);
    }

    // Container Activity must implement this interface
    public interface OnCategoryListSelectedListener {
        void onCategoryListSelected(Object category, String categoryId);
    }
}
