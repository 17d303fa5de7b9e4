package com.melnofen.android.core.activity;

import com.melnofen.android.core.request.RequestCallSpec;

/**
 * An interface to bundle common functions for extended classes. This interface allows one to make
 * more assumptions about the state of a class. For example, an activity that implements this class
 * can implement startDataLoad to show a progress bar then execute the async request, execute
 * populateView, hide the progress bar, etc.
 */
public interface DataRequestInterface
{	
	/**
	 * The entry point from which the data request process should begin. For example, this could be executed
	 * in safeOnCreate.
	 */
	public void startDataLoad();

	/**
	 * Populates the actual view. This could be fragments or views. There is a method that encapsulates this 
	 * (doPopulateView) to support class specific functions (e.g. hide progress bar).
	 * 
	 * @param results - The parsed content from the server.
	 */
	public void populateView(final Object results);

	/**
	 * Will be executed upon a successful update from the server to update the view. This function 
	 * allows one to add other functionality to this process. For example: hide a progress bar.
	 * 
	 * @param results - The parsed content
	 */
	public void doPopulateView(final Object results);

	/**
	 * This function is executed to determine whether processing of the data has been completed.
	 * 
	 * @return boolean Has processing been completed.
	 */
	public boolean hasBeenPopulated();
	
	/**
	 * Handle all the errors caused by an async data request.
	 * 
	 * @param e - the exception caused by the async call.
	 * @param expectedResultClass - The expected result class passed into the TaskSpec constructor.
	 * @param requestCallSpec - The RequestCallSpec used in the request
	 */
	public void handleTaskException(Throwable e, Class expectedResultClass, RequestCallSpec requestCallSpec);
}
