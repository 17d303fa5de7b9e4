package com.melnofen.android.directory.response;

import com.melnofen.android.core.util.CollectionUtil;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

import java.io.Serializable;
import java.util.List;

/**
 * A person of the directory: uid, names, picture and the attribute groups of the details. Two
 * persons are the same person when their uids are equal. It is Serializable so that a contact action
 * still knows its person after the screen is recreated.
 */
public class Person implements Serializable
{
	protected String _uid;
	protected String _firstName;
	protected String _middleName;
	protected String _lastName;
	protected String _pictureURL;
	/**
	 * Never null: the contact code iterates it directly.
	 */
	protected List<TCAttributeGroup> _extraDataGroups = CollectionUtil.newArrayList();

	public String getUid()
	{
		return _uid;
	}

	public void setUid(String uid)
	{
		_uid = uid;
	}

	public String getFirstName()
	{
		return _firstName;
	}

	public void setFirstName(String firstName)
	{
		_firstName = firstName;
	}

	public String getMiddleName()
	{
		return _middleName;
	}

	public void setMiddleName(String middleName)
	{
		_middleName = middleName;
	}

	public String getLastName()
	{
		return _lastName;
	}

	public void setLastName(String lastName)
	{
		_lastName = lastName;
	}

	public String getPictureURL()
	{
		return _pictureURL;
	}

	public void setPictureURL(String pictureURL)
	{
		_pictureURL = pictureURL;
	}

	public List<TCAttributeGroup> getExtraDataGroups()
	{
		return _extraDataGroups;
	}

	public void setExtraDataGroups(List<TCAttributeGroup> extraDataGroups)
	{
		_extraDataGroups = extraDataGroups;
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof Person && (_uid == null ? ((Person) other)._uid == null : _uid.equals(((Person) other)._uid));
	}

	@Override
	public int hashCode()
	{
		return _uid == null ? 0 : _uid.hashCode();
	}

	@Override
	public String toString()
	{
		return "Person <" + _uid + "> " + _firstName + " " + _lastName;
	}
}
