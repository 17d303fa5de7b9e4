package com.melnofen.android.directory.response;

import com.melnofen.android.core.response.RequestorResponse;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;

import java.util.Vector;

/**
 * The persons of a directory search, linking or detail response.
 */
public class PersonResponse extends RequestorResponse
{
	private Vector<PersonViewObject> _persons;

	public PersonResponse(Vector<PersonViewObject> persons)
	{
		_persons = persons;
	}

	/**
	 * Never null; empty when the response held no person.
	 */
	public Vector<PersonViewObject> getPersons()
	{
		return _persons;
	}

	/**
	 * Error event delivered in place of a response when a directory request fails.
	 */
	public static class Error extends ResponseErrorEvent
	{
		public Error(Object request, Throwable t)
		{
			super(request, t);
		}
	}
}
