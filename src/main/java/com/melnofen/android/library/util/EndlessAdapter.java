/*
 * Adds a trailing placeholder row to a wrapped list adapter that starts a background load; when it
 * finishes, subclass hooks append the data and rebind the placeholder, and the list refreshes.
 */
package com.melnofen.android.library.util;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.commonsware.cwac.adapter.AdapterWrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EndlessAdapter extends AdapterWrapper {
	private View pendingView = null;
	private int pendingPosition = -1;
	private AtomicBoolean keepOnAppending = new AtomicBoolean(true);

	public EndlessAdapter(ListAdapter wrapped) {
		super(wrapped);
	}

	public int getCount() {
		// With appending on, a wrapped count of 10 reports 11, the eleventh row being the
		// placeholder.
		return keepOnAppending.get() ? super.getCount() + 1 : super.getCount();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View result;

		if (position == super.getCount() && keepOnAppending.get()) {
			// Only the first request for the extra row starts a task; later requests reuse the
			// same placeholder until the task clears it.
			if (pendingView == null) {
				pendingView = getPendingView(parent);
				pendingPosition = position;
				new AppendTask().execute();
			}

			result = pendingView;
		} else {
			// Keeps the placeholder from being handed to the wrapped adapter for reuse.
			if (convertView == pendingView) {
				convertView = null;
			}

			result = super.getView(position, convertView, parent);
		}

		return (result);
	}

	protected abstract View getPendingView(ViewGroup parent);

	protected abstract void rebindPendingView(int position, View convertView);

	protected abstract boolean cacheInBackground();

	protected abstract void appendCachedData();

	class AppendTask extends AsyncTask<Void, Void, Void> {
		private boolean moreData;

		@Override
		protected Void doInBackground(Void... params) {
			moreData = cacheInBackground();
			return null;
		}

		@Override
		protected void onPostExecute(Void response) {
			appendCachedData();
			rebindPendingView(pendingPosition, pendingView);
			pendingView = null;
			pendingPosition = -1;
			// A false result from cacheInBackground removes the extra row, and nothing here sets
			// the flag back to true.
			keepOnAppending.set(moreData);
			notifyDataSetChanged();
		}
	}
}
