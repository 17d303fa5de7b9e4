package com.melnofen.android.directory.response;

import com.melnofen.android.mosaic_shared.data.TCAttribute;

/**
 * What a person's detail attribute holds, as far as the device contacts care.
 */
public enum AttributeType
{
	PHONE,
	EMAIL,
	ADDRESS;

	/**
	 * Maps a TCAttribute link type (tcphone://, mailto://, maps://) to its type; null for any other
	 * link.
	 */
	public static AttributeType fromLinkType(int linkType)
	{
		switch (linkType)
		{
			case TCAttribute.PHONE:
				return PHONE;
			case TCAttribute.EMAIL:
				return EMAIL;
			case TCAttribute.ADDRESS:
				return ADDRESS;
			default:
				return null;
		}
	}
}
