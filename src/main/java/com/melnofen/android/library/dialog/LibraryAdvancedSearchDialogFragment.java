/*
 * Builds a dialog with one labelled text field for each entry in
 * LibraryMainActivity._searchOptions. On Search it gathers the trimmed field texts in row order,
 * dismisses itself and hands the list to the hosting activity, which onAttach requires to
 * implement OnLibraryAdvancedSearchListener. Each view id is derived from the option index plus a
 * fixed offset, so the button handlers can find each field again by index. showDialog reuses one
 * static instance across calls.
 */
package com.melnofen.android.library.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TableRow.LayoutParams;
import android.widget.TextView;

import com.melnofen.android.core.localytics.LocalyticsUtil;
import com.melnofen.android.library.R;
import com.melnofen.android.library.activity.LibraryMainActivity;
import com.melnofen.android.library.data.LibrarySearchOption;
import com.melnofen.android.mosaic_shared.analytics.MosaicAnalyticsUtil;
import com.melnofen.android.mosaic_shared.util.TCR;

import java.util.ArrayList;
import java.util.List;

public class LibraryAdvancedSearchDialogFragment extends DialogFragment
{
	public interface OnLibraryAdvancedSearchListener
	{
		public void onLibraryAdvancedSearchListener(ArrayList<String> values);
	}

	/**
	 * Row i gets id 2346+i, its label 3346+i and its field 4346+i, so the three ranges stay apart
	 * while there are fewer than 1000 options.
	 */
	private static final int TABLE_ROW_ID_OFFSET = 2346;
	private static final int TEXT_VIEW_ID_OFFSET = 3346;
	private static final int EDIT_TEXT_ID_OFFSET = 4346;
	/**
	 * Shared by every showDialog call, so the same fragment object is shown again each time.
	 */
	private static LibraryAdvancedSearchDialogFragment _dialog = null;

	public static void showDialog(FragmentActivity activity)
	{
		if (_dialog == null)
		{
			_dialog = new LibraryAdvancedSearchDialogFragment();
		}
		FragmentManager fm = activity.getSupportFragmentManager();
		_dialog.show(fm, _dialog.toString());
	}

	protected OnLibraryAdvancedSearchListener _libraryAdvancedSearchListener;

	@Override
	public void onAttach(Activity activity)
	{
		try
		{
			// If the host does not implement the listener, the cast fails and is rethrown with a
			// clearer message, while the finally block still runs super.onAttach.
			_libraryAdvancedSearchListener = (OnLibraryAdvancedSearchListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnLibraryAdvancedSearchListener");
		}
		finally
		{
			super.onAttach(activity);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// Dropping the reference stops the fragment from holding the activity after detach.
		_libraryAdvancedSearchListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View view = inflater.inflate(R.layout.library_advanced_search_dialog, null, false);
		TableLayout tl = (TableLayout) view.findViewById(R.id.advanced_search_table);
		List<LibrarySearchOption> options = LibraryMainActivity._searchOptions;
		// One row per search option: a label and an input field
		for (int i = 0; i < options.size(); i++)
		{
			TableRow tr = new TableRow(getActivity());
			tr.setId(i + TABLE_ROW_ID_OFFSET);
			tr.setPadding(5, 5, 5, 5);
			tr.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			TextView tv = new TextView(getActivity());
			tv.setId(i + TEXT_VIEW_ID_OFFSET);
			tv.setText(options.get(i).getLabel());
			// The label gets weight 1 and the field weight 3, which splits the row's spare width
			// between them.
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
			tv.setLayoutParams(lp);
			EditText et = new EditText(getActivity());
			et.setId(i + EDIT_TEXT_ID_OFFSET);
			et.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 3f));
			et.setInputType(InputType.TYPE_CLASS_TEXT);
			tr.addView(tv);
			tr.addView(et);
			tl.addView(tr, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}

		Button searchButton = (Button) view.findViewById(R.id.advanced_search_button);
		searchButton.setText(TCR.getString("search", R.string.search));
		searchButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LibraryAdvancedSearchDialogFragment df = LibraryAdvancedSearchDialogFragment.this;
				View vw = df.getView();
				ArrayList<String> values = new ArrayList<String>();
				TableLayout tl = (TableLayout) vw.findViewById(R.id.advanced_search_table);
				// The field id is rebuilt from child index i, so it matches only when the table's
				// i-th child is the row built for option i; a row without such a field is skipped,
				// which leaves values shorter than the option list.
				for (int i = 0; i < tl.getChildCount(); i++)
				{
					TableRow row = (TableRow) tl.getChildAt(i);
					EditText et = (EditText) row.findViewById(i + EDIT_TEXT_ID_OFFSET);
					if (et != null)
					{
						// An empty field still adds "" after trimming, so each value keeps the
						// position of its option.
						values.add(et.getText().toString().trim());
					}
				}

				// The dialog is dismissed before the listener runs, so the listener acts after the
				// dialog has closed.
				df.dismiss();
				df._libraryAdvancedSearchListener.onLibraryAdvancedSearchListener(values);
			}
		});

		Button cancelButton = (Button) view.findViewById(R.id.advanced_cancel_button);
		cancelButton.setText(TCR.getString("cancel",R.string.cancel));
		cancelButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LibraryAdvancedSearchDialogFragment.this.dismiss();
			}
		});

		Button clearButton = (Button) view.findViewById(R.id.advanced_clear_all_button);
		clearButton.setText(TCR.getString("clear_all",R.string.clear_all));
		clearButton.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				LibraryAdvancedSearchDialogFragment df = LibraryAdvancedSearchDialogFragment.this;
				View vw = df.getView();
				TableLayout tl = (TableLayout) vw.findViewById(R.id.advanced_search_table);
				// Uses the same index-to-id scheme as the Search handler, so it clears only the
				// fields it can find that way.
				for (int i = 0; i < tl.getChildCount(); i++)
				{
					TableRow row = (TableRow) tl.getChildAt(i);
					EditText et = (EditText) row.findViewById(i + EDIT_TEXT_ID_OFFSET);
					if (et != null)
					{
						et.setText("");
					}
				}
			}
		});

		getDialog().setTitle(getString(TCR.getString("advanced_search", R.string.advanced_search)));
		// Resizes the dialog window when the soft keyboard opens, so the lower fields and buttons
		// stay reachable.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Resume and pause events go to both analytics helpers, keeping each one's session calls
		// paired with onPause.
		LocalyticsUtil.doResumeAnalyticsEvent(getActivity());
		MosaicAnalyticsUtil.doResumeAnalyticsEvent(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
		LocalyticsUtil.doPauseAnalyticsEvent(getActivity());
		MosaicAnalyticsUtil.doPauseAnalyticsEvent(getActivity());
	}


}
