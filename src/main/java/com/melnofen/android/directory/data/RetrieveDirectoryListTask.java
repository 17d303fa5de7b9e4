/*
 * Fetches the whole directory on a background thread and writes each person's full name into the
 * directory suggestions content provider, so that search suggestions can list them. A search call
 * spec supplies the handler, target and version for one blocking GET. The response's people are
 * sorted, then inserted one row per person through the activity's content resolver. Any exception
 * along the way is logged, and the task ends with no result.
 */
package com.melnofen.android.directory.data;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;

import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.response.IResponseHandler;
import com.melnofen.android.directory.providers.DirectoryListProvider;
import com.melnofen.android.directory.response.PersonResponse;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.directory.util.DirectoryCallBuilderUtil;
import com.melnofen.android.mosaic_shared.request.MosaicDataCallUtil;

import java.util.Collections;
import java.util.List;

/**
 * Asyncronously requests the list of people from the network, then pops the results into the
 * suggestions provider
 */
public class RetrieveDirectoryListTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Serves as the context for building and sending the request and supplies the content resolver
	 * for the inserts, so it must stay valid until doInBackground returns.
	 */
	private Activity _activity = null;

	public RetrieveDirectoryListTask(Activity activity)
	{
		_activity = activity;
	}
	
	public RetrieveDirectoryListTask(Activity activity, String sMapId)
	{
		_activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Void doInBackground(Void... params)
	{
		try
		{
			RequestCallSpec apiCall = DirectoryCallBuilderUtil.getSearchDirectoryCall(_activity, "");
			IResponseHandler handler = apiCall.getHandler();
			String targetUri = apiCall.getTargetUri();
			int targetHost = apiCall.getTargetHost();
			Integer version = apiCall.getVersion();
			
			
			Logr.debug("Requesting directory list information");	
			// The GET runs synchronously on this worker thread, and its result is cast to
			// PersonResponse; a handler that produced another type would throw ClassCastException
			// here, which the catch below logs.
			PersonResponse response = (PersonResponse) MosaicDataCallUtil.sendDataGETRequest(_activity, handler,
					targetUri, targetHost, version);
			
			List<PersonViewObject> entries = null;
			if(response instanceof List)
			{
				entries = (List<PersonViewObject>)response;
			}
			else if(response != null)
			{
				entries = response.getPersons();
				// Sorting uses PersonViewObject's natural ordering, so suggestions are inserted in
				// that order.
				Collections.sort(entries);
			}
			
			// insert each into the suggestions table
			if (entries != null)
			{
				Collections.sort(entries);
				
				Uri uri = (DirectoryListProvider.getContentUri(_activity));
				for (PersonViewObject person : entries)
				{
					// The full name fills both the displayed suggestion text and the intent data,
					// so picking a suggestion hands that same name back as the search data.
					ContentValues values = new ContentValues();
					values.put(SearchManager.SUGGEST_COLUMN_TEXT_1, person.getFullName());

					values.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA, person.getFullName());
					_activity.getContentResolver().insert(uri, values);
				}
			}
		}
		catch (Exception e)
		{
			// Errors from the request, the cast or any insert all end here; rows inserted before a
			// failure stay in the provider.
			Logr.error("Failed to load building list: ", e);
		}
		return null;
	}
}
