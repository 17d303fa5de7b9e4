package com.melnofen.android.directory.response;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.mosaic_shared.data.TCAttributeGroup;

/**
 * Parses the person lists of the search and linking calls. They share the person format of
 * PersonResponseHandler, with the default attribute groups.
 */
public class PersonOldResponseHandler extends PersonResponseHandler
{
	public PersonOldResponseHandler(BeanFactory personFactory, BeanFactory attributeFactory)
	{
		super(personFactory, attributeFactory, TCAttributeGroup.getFactory());
	}
}
