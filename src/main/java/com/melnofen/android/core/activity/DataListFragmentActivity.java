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
 * By using DataListFragmentActivity instead of StandardListFragmentActivity, one can take advantage of the
 * data requesting features provided here.
 */
public abstract class DataListFragmentActivity extends StandardListFragmentActivity implements DataActivityInterface
{	
	protected boolean _hasBeenPopulated = false;
	
	protected int PROGRESS_BAR = R.id.progress_bar;
	

	/**
	 * A data activity needs special setup in its safeOnCreate function. It passes control on to its
	 * subclasses with the safeOnCreate function that should be overriden in it's subclasses.
	 */
	@Override
	public void safeOnCreate(Bundle savedInstanceState)
	{
		// Unlike DataFragmentActivity, the bar is shown before super.safeOnCreate, and no
		// analytics calls are made here.
		if (!this.hasBeenPopulated())
		{
			this.showProgressBar();
		}
		
		super.safeOnCreate(savedInstanceState);
	}

	@Override
	public void safeOnResume()
	{
		super.safeOnResume();
		// Paired with unregister in safeOnPause; both must stay to avoid receiving events while
		// paused.
		BbApplication.getBus().register(this);
		Logr.debug("Registering listeners for " + this.getClass().getSimpleName());
	}

	@Override
	public void safeOnPause()
	{
		BbApplication.getBus().unregister(this);
		Logr.debug("Unregistering listeners for " + this.getClass().getSimpleName());
		super.safeOnPause();
	}
	
	@Override
	public void doPopulateView(Object data)
	{
		// Same order as DataFragmentActivity: flag, hide bar, then populate.
		this._hasBeenPopulated = true;
		this.hideProgressBar();
		this.populateView(data);
	}

	/**
	 * Return the current hasBeenPopulated boolean to determine if processing has finished.
	 * @return boolean Finished processing (or caching) everything.
	 */
	@Override
	public boolean hasBeenPopulated()
	{
		return this._hasBeenPopulated;
	}

	@Override
	public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec requestCallSpec)
	{
		ErrorUtil.handleDataTaskException(e, this, requestCallSpec);
	}
	
	@Override
	protected int getLayout()
	{
		return R.layout.data_list_view;
	}
	
	protected void showProgressBar()
	{
		UILifecycleUtil.showProgressBar(this, this.PROGRESS_BAR);
	}
	
	protected void hideProgressBar()
	{
		UILifecycleUtil.hideProgressBar(this, this.PROGRESS_BAR);
	}
	
}
