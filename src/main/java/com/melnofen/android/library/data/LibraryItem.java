/*
 * Holds one library catalogue record, filled in a single step by setAll and read back through
 * getters. A bean from getFactory starts with every field null until setAll runs, and
 * getAllEditions, getAllImprints and isAvailable dereference their field without a null check, so
 * they need it filled first. The availability string drives two helpers: showAvailability tests
 * whether it starts with a digit, and getIntegerString splits such a string into its leading count
 * and the status text after it.
 */
package com.melnofen.android.library.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;
import com.melnofen.android.core.util.StringUtil;

import java.util.Vector;

public class LibraryItem
{
	/**
	 * Result of getIntegerString: _number holds the leading digits and _status everything from the
	 * first non-digit on; the fields are public so getIntegerString writes them directly.
	 */
	public static class AvailabilityInfo
	{
		public String _number;
		public String _status;

		public String getNumber()
		{
			return _number;
		}

		public String getStatus()
		{
			return _status;
		}

		@Override
		public String toString()
		{
			return "AvailabilityInfo{" + "_number='" + _number + '\'' + ", _status='" + _status + '\'' + '}';
		}
	}

	/**
	 * Each call builds a new anonymous factory, and each newBean call on it returns a fresh
	 * LibraryItem whose fields are all null.
	 */
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			@Override
			public Object newBean()
			{
				return new LibraryItem();
			}
		};
	}

	protected HappyVector _authors;
	protected String _availableString;
	protected String _description;
	protected HappyVector _editions;
	protected String _imageUrl;
	protected String _imageUrlLarge;
	protected String _isbn;
	protected String _itemId;
	protected HappyVector _imprints;
	protected String _statementOfResponsibility;
	protected String _title;
	protected String _type;

	/**
	 * Stores every argument reference as given, with no copying or null checks; id becomes the
	 * item id and sor the statement of responsibility.
	 */
	public void setAll(String title, String isbn, String type, String id, String sor, String availability, String imageUrl, String imageUrlLarge, HappyVector authors, HappyVector editions, HappyVector imprints, String description)
	{
		_title = title;
		_isbn = isbn;
		_type = type;
		_itemId = id;
		_statementOfResponsibility = sor;
		_availableString = availability;
		_imageUrl = imageUrl;
		_imageUrlLarge = imageUrlLarge;
		_authors = authors;
		_editions = editions;
		_imprints = imprints;
		_description = description;
	}

	public String getTitle()
	{
		return _title;
	}

	public String getIsbn()
	{
		return _isbn;
	}

	public String getType()
	{
		return _type;
	}

	public String getItemId()
	{
		return _itemId;
	}

	public String getStatementOfResponsibility()
	{
		return _statementOfResponsibility;
	}

	public String getAvailableString()
	{
		return _availableString;
	}

	public String getImageUrl()
	{
		return _imageUrl;
	}

	public String getImageUrlLarge()
	{
		return _imageUrlLarge;
	}

	/**
	 * Returns the stored HappyVector itself, widened to Vector, so a caller that changes it
	 * changes this item.
	 */
	public Vector getAuthors()
	{
		return _authors;
	}

	public Vector getEditions()
	{
		return _editions;
	}

	/**
	 * Case-sensitive substring test, e.g. "DVD Video" gives true, "video" gives false, and a null
	 * or empty type gives false.
	 */
	public boolean isVideo()
	{
		return !StringUtil.isEmpty(_type) && _type.indexOf("Video") >= 0;
	}

	/**
	 * Joins elements with ", ", e.g. three editions a, b, c give "a, b, c", a single one gives
	 * "a", and an empty vector gives "".
	 */
	public String getAllEditions()
	{
		StringBuffer editions = new StringBuffer();
		if (_editions.size() > 0)
		{
			editions.append(_editions.elementAt(0));
		}
		for (int i = 1; i < _editions.size(); i++)
		{
			editions.append(", " + _editions.elementAt(i));
		}

		return editions.toString();
	}

	public String getAllImprints()
	{
		StringBuffer imprints = new StringBuffer();
		if (_imprints.size() > 0)
		{
			imprints.append(_imprints.elementAt(0));
		}
		for (int i = 1; i < _imprints.size(); i++)
		{
			imprints.append(", " + _imprints.elementAt(i));
		}

		return imprints.toString();
	}

	/**
	 * True only when the string is non-empty and its first character is a digit, e.g. "3
	 * Available" gives true and "Available" gives false.
	 */
	public boolean showAvailability()
	{
		return StringUtil.isNotEmpty(_availableString) && Character.isDigit(_availableString.charAt(0));
	}

	/**
	 * Case-sensitive substring test on the raw string, unlike showAvailability, which checks for
	 * empty first.
	 */
	public boolean isAvailable()
	{
		return _availableString.indexOf("Available") >= 0;
	}

	public Vector getImprints()
	{
		return _imprints;
	}

	@Override
	public String toString()
	{
		return _title;
	}

	/**
	 * Trace: "3 Available" gives number "3" and status " Available" with the leading space kept;
	 * "Available 2" gives number "" because digits after the first non-digit go to the status.
	 */
	public AvailabilityInfo getIntegerString(String originalString)
	{
		if (originalString == null)
		{
			return null;
		}
		StringBuffer integerStringBuffer = new StringBuffer(), newStringBuffer = new StringBuffer();
		AvailabilityInfo availabilityInfo = new AvailabilityInfo();
		boolean gettingCharacters = false;
		// Leading digits form the number, everything from the first non-digit on is the status
		for (int i = 0; i < originalString.length(); ++i)
		{
			if (Character.isDigit(originalString.charAt(i)) && !gettingCharacters)
			{
				integerStringBuffer.append(originalString.charAt(i));
			}
			else
			{
				newStringBuffer.append(originalString.charAt(i));
				gettingCharacters = true;
			}
		}
		availabilityInfo._status = newStringBuffer.toString();
		availabilityInfo._number = integerStringBuffer.toString();
		return availabilityInfo;
	}

	public String getDescription()
	{
		return _description;
	}
}
