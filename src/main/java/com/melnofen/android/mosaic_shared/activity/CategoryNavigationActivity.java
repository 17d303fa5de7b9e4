package com.melnofen.android.mosaic_shared.activity;

import android.os.Bundle;

import com.melnofen.android.mosaic_shared.fragment.CategoryListFragment;

/**
 * Build a category management activity that allows the user to
 * dig into a category and then move to another
 * section to view its contents (the all categories fragment index = 0)
 * This activity holds the framework for that type of activity
 */
public abstract class CategoryNavigationActivity extends SpinnerNavigationActivity
														implements CategoryListFragment.OnCategoryListSelectedListener {
	
	/**
	 * These start empty. On restore, Bundle.getString returns null if a key is absent.
	 */
	protected String _categoryId = "";
	protected String _categoryName = "";
	
	public final static int ALL_CATEGORIES_FRAGMENT = 0;

	@Override
	public void safeOnCreate(Bundle savedInstanceState) {
		super.safeOnCreate(savedInstanceState);

		// Restoring reuses the saved category. Only a fresh start forces navigation back to the
		// all-categories fragment.
		if(savedInstanceState != null){
			_categoryId = savedInstanceState.getString("CATEGORY_ID");
			_categoryName = savedInstanceState.getString("CATEGORY_NAME");
		} else {
			_navigationIndex = ALL_CATEGORIES_FRAGMENT;
		}
	}

	@Override
	public void safeOnSaveInstanceState(Bundle outState) {
		super.safeOnSaveInstanceState(outState);
		// These keys must match the ones read in safeOnCreate.
		outState.putString("CATEGORY_ID", _categoryId);
		outState.putString("CATEGORY_NAME", _categoryName);
	}


	/**
	 * Function called when a user selects a category from the category
	 * Fragment and the associated fragment needs to be loaded.
	 */
	public abstract void onCategoryListSelected(Object customObject, String selectedCategoryName);	
}
