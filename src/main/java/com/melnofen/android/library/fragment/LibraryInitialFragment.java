/*
 * Once the list view exists and the superclass has set it up, shows the library search hint in
 * black text in place of results.
 */
package com.melnofen.android.library.fragment;

import android.os.Bundle;
import android.view.View;

import com.melnofen.android.library.R;
import com.melnofen.android.mosaic_shared.fragment.MosaicListFragment;
import com.melnofen.android.mosaic_shared.util.TCR;

public class LibraryInitialFragment extends MosaicListFragment
{
	@Override
	public void safeOnViewCreated(View view, Bundle savedInstanceState)
	{
		super.safeOnViewCreated(view, savedInstanceState);

		displayText(TCR.getString("searchable_hint_library", R.string.searchable_hint_library), R.color.black);
	}
}
