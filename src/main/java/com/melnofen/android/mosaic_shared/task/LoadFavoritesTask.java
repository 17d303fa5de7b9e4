/*
 * Loads the user's favorites through a BaseFavoritableDao on a background thread. The list goes to
 * whichever of the fragment or activity implements LoadFavoritesInterface. doInBackground releases
 * the database on every path and turns any exception into a null result. onPostExecute reports a
 * null result as an APP_LOAD_ERROR dialog instead of a callback.
 */
package com.melnofen.android.mosaic_shared.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.melnofen.android.core.error.ErrorCode;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.mosaic_shared.data.BaseFavoritableDao;

import java.util.List;

public class LoadFavoritesTask<E> extends AsyncTask<Void, Void, List<E>>
{
    /**
     * Holds the exception when loading fails. This class never reads it.
     */
    protected Exception _exception;
    private Activity _activity;
    private Fragment _fragment;
    private BaseFavoritableDao<E> _dao;

    public LoadFavoritesTask(Activity activity, BaseFavoritableDao<E> dao)
    {
        _activity = activity;
        _dao = dao;
    }

    public LoadFavoritesTask(Fragment fragment, BaseFavoritableDao<E> dao)
    {
        _fragment = fragment;
        // Taken at construction, so the fragment must already be attached, or the error dialog
        // gets a null activity.
        _activity = _fragment.getActivity();
        _dao = dao;
    }

    @Override
    protected List<E> doInBackground(Void... params)
    {
        try
        {
            return _dao.loadMyFavorites();
        }
        catch(Exception e)
        {
            Logr.error("Failed to load favorites from database: ", e);
            _exception = e;
            return null;
        }
        finally
        {
            // Runs on success and on failure, so the database is released whether or not loading
            // threw.
            _dao.releaseDb();
        }
    }

    @Override
    protected void onPostExecute(List<E> result)
    {
        // A null result, whether from a failure or from the DAO itself, shows the error dialog.
        // Otherwise the fragment is tried before the activity, and if neither implements the
        // interface the list is dropped silently.
        if (result == null)
        {
            ErrorUtil.showDialog(_activity, ErrorCode.APP_LOAD_ERROR);
        }
        else if(_fragment instanceof LoadFavoritesInterface)
        {
            ((LoadFavoritesInterface)_fragment).onFavoritesLoaded(result);
        }
        else if(_activity instanceof LoadFavoritesInterface)
        {
            ((LoadFavoritesInterface)_activity).onFavoritesLoaded(result);
        }
    }
}
