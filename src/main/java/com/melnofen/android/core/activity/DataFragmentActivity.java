package com.melnofen.android.core.activity;

import android.os.Bundle;

import com.melnofen.android.core.R;
import com.melnofen.android.core.data.BbApplication;
import com.melnofen.android.core.error.ErrorUtil;
import com.melnofen.android.core.log.Logr;
import com.melnofen.android.core.request.RequestCallSpec;
import com.melnofen.android.core.util.UILifecycleUtil;

/**
 * This class provides functionality when dealing with an asynchronous request. For example, when
 * the data is fetched from our servers. An activity (or fragment) that should implement this class
 * would be a discussion board. An example that should NOT implemented this class is the map.
 * 
 * By using DataFragmentActivity instead of StandardFragmentActivity, one can take advantage of the
 * data requesting features provided here.
 */
public abstract class DataFragmentActivity extends StandardFragmentActivity implements DataActivityInterface
{
	/**
	 * Set true only in doPopulateView and never reset, so the progress bar is shown only until the
	 * first data arrives.
	 */
	protected boolean _hasBeenPopulated = false;
	
	/**
	 * Id passed to UILifecycleUtil; subclasses can point it at another progress view.
	 */
	protected int PROGRESS_BAR = R.id.progress_bar;

	/**
	 * A data activity needs special setup in its safeOnCreate function. It passes control on to its
	 * subclasses with the safeOnCreate function that should be overriden in it's subclasses.
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		super.safeOnCreate(savedInstanceState);

		// The layout was already set by StandardFragmentActivity.onCreate before this hook, so the
		// progress bar can be found.
		if (!this.hasBeenPopulated())
		{
			this.showProgressBar();
		}
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// Registered on resume and unregistered on pause, so bus events reach this activity only
		// while it is resumed.
		BbApplication.getBus().register(this);
		Logr.debug("Registering listeners for " + this.getClass().getSimpleName());
	}

	@Override
	public void safeOnPause()
	{
		BbApplication.getBus().unregister(this);
		Logr.debug("Unregistering listeners for <" + this.getClass().getSimpleName());
		super.safeOnPause();
	}

	@Override
	public void doPopulateView(Object data)
	{
		// Flag set and bar hidden before populateView, so hasBeenPopulated is already true while
		// the subclass fills the view.
		this._hasBeenPopulated = true;
		this.hideProgressBar();
		this.populateView(data);
	}

	/**
	 * Return the current hasBeenPopulated boolean to determine if processing has finished.
	 * 
	 * @return boolean Finished processing (or caching) everything.
	 */
	@Override
	public boolean hasBeenPopulated()
	{
		return this._hasBeenPopulated;
	}

	@Override
	public int getLayout()
	{
		return R.layout.data_fragment_container;
	}
	
	@Override
	public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec requestCallSpec)
	{
		ErrorUtil.handleDataTaskException(e, this, requestCallSpec);
	}
	
	protected void showProgressBar()
	{
		UILifecycleUtil.showProgressBar(this, this.PROGRESS_BAR);
	}
	
	protected void hideProgressBar()
	{
		UILifecycleUtil.hideProgressBar(this, this.PROGRESS_BAR);
	}
	
	public void displayText(int resourceID, int colorResID)
	{
		UILifecycleUtil.displayText(this, resourceID, colorResID);
	}
	
	public void displayText(String string, int colorResID)
	{
		UILifecycleUtil.displayText(this, string, colorResID);
	}
}
