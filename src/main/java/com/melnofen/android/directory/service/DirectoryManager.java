package com.melnofen.android.directory.service;

import android.app.Activity;
import android.net.Uri;

import com.melnofen.android.directory.response.Person;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;

/**
 * Puts directory people into the device contacts.
 */
public interface DirectoryManager
{
	public void addNewContact(PersonViewObject entry);

	/**
	 * Opens the contacts app's insert screen for the person; the result comes back with requestCode.
	 */
	public void addNewContact(Activity activity, PersonViewObject entry, int requestCode);

	/**
	 * Adds the person's phones, emails and addresses that the picked contact lacks; true if any was
	 * added.
	 */
	public boolean addToExistingContact(Person entry, Uri pickedContact);
}
