/*
 * Turns a parsed directory response into persons through end-tag callbacks. The five person tags
 * fill the pending fields, and every other tag goes to TCAttributeResponseHandler, which collects
 * the attribute groups. Each DIPerson end tag combines both into one bean from the person factory.
 * getResult wraps all persons built so far, and getErrorEvent supplies the event posted when the
 * request fails.
 */
package com.melnofen.android.directory.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.response.ResponseErrorEvent;
import com.melnofen.android.directory.uiwrapper.DirectoryDetailsAttribute;
import com.melnofen.android.directory.uiwrapper.PersonViewObject;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;
import com.melnofen.android.mosaic_shared.response.TCAttributeResponseHandler;

import java.util.Vector;

/**
 * Builds persons from a directory response: one DIPerson element per person with uid, first_name,
 * middle_name, last_name and picture_url, and its details as TCAttributeGroup/TCAttribute
 * elements. Each closing DIPerson tag turns the collected values into one person.
 */
public class PersonResponseHandler extends TCAttributeResponseHandler
{
	private BeanFactory _personFactory;
	/**
	 * Grows across every DIPerson of the parse and is handed as it is to the response.
	 */
	private Vector<PersonViewObject> _persons = new Vector<PersonViewObject>();
	private String _uid;
	private String _firstName;
	private String _middleName;
	private String _lastName;
	private String _pictureURL;

	public PersonResponseHandler(BeanFactory personFactory, BeanFactory attributeFactory, BeanFactory groupFactory)
	{
		super(attributeFactory, groupFactory);
		_personFactory = personFactory;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void doEndTag(String tag, String parentTag, String text)
	{
		if ("uid".equals(tag))
		{
			_uid = text;
		}
		else if ("first_name".equals(tag))
		{
			_firstName = text;
		}
		else if ("middle_name".equals(tag))
		{
			_middleName = text;
		}
		else if ("last_name".equals(tag))
		{
			_lastName = text;
		}
		else if ("picture_url".equals(tag))
		{
			_pictureURL = text;
		}
		else if ("DIPerson".equals(tag))
		{
			// Attributes outside any group still belong to this person.
			if (_currentGroup != null && _currentGroup.getAttributes().size() > 0)
			{
				_attributeGroups.add(_currentGroup);
			}
			for (Object group : _attributeGroups)
			{
				for (Object attribute : ((TCAttributeGroup) group).getAttributes())
				{
					// The attribute factory has to produce DirectoryDetailsAttribute beans, or
					// this cast throws. A link type other than phone, email or address leaves the
					// type null.
					DirectoryDetailsAttribute detail = (DirectoryDetailsAttribute) attribute;
					detail.setType(AttributeType.fromLinkType(detail.getLinkType()));
				}
			}

			PersonViewObject person = (PersonViewObject) _personFactory.newBean();
			person.setUid(_uid);
			person.setFirstName(_firstName);
			person.setMiddleName(_middleName);
			person.setLastName(_lastName);
			person.setPictureURL(_pictureURL);
			person.setExtraDataGroups(_attributeGroups);
			_persons.add(person);

			// Clearing the fields stops a tag missing from the next person from inheriting this
			// person's value.
			_uid = _firstName = _middleName = _lastName = _pictureURL = null;
			_currentGroup = null;
			// A new vector is created rather than clearing the old one, because the person just
			// built keeps the old vector as its groups.
			_attributeGroups = new HappyVector();
		}
		else
		{
			super.doEndTag(tag, parentTag, text);
		}
	}

	@Override
	public Object getResult()
	{
		return new PersonResponse(_persons);
	}

	@Override
	public ResponseErrorEvent getErrorEvent(Object request, Throwable t)
	{
		return new PersonResponse.Error(request, t);
	}
}
