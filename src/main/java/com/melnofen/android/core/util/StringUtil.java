package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logr;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * Class StringUtil
 *
 */
public class StringUtil
{
	/**
	 * Encrypt string using bitwise XOR
	 *
	 * @param str the string to encrypt
	 * @return the encrypted string
	 */
	public static String encryptString(String str)
	{
		try
		{
			byte[] strByte;

			if (_keyBytes == null)
			{
				_keyBytes = _key.getBytes(CHARSET);
			}
			strByte = str.getBytes(CHARSET);

			int lenStr = strByte.length;
			int lenKey = _keyBytes.length;

			int j = 0;

			/* Apply XOR to all the bytes of strByte with each byte of _key */
			for (int i = 0; i < lenStr; i++)
			{
				if (j >= lenKey)
				{
					j = 0;
				}
				strByte[i] ^= _keyBytes[j];
				j++;
			}

			/* Return string after applying XOR*/
			return new String(strByte, CHARSET);
		}
		catch (UnsupportedEncodingException uee)
		{
			throw new IllegalArgumentException("No UTF-8 support!?");
		}
	}

	/**
	 * Decrypt string using bitwise XOR
	 *
	 * @param str the string to decrypt
	 * @return the decrypted string
	 */
	public static String decryptString(String str)
	{
		return encryptString(str);
	}

	/**
	 * Check if a string is null or 0 length
	 *
	 * @param str String to be checked
	 * @return true if the string is null or 0 length
	 */
	public static boolean isEmpty(String str)
	{
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Check if a string is null or 0 length
	 *
	 * @param str String to be checked
	 * @return true if the string is not null and > 0 length
	 */
	public static boolean isNotEmpty(String str)
	{
		return !isEmpty(str);
	}

	/**
	 * Check if a specific String is either true or 1 returning default Boolean if null or "" is returned.
	 *
	 * @param bool String to be checked to see if it is true or 1
	 * @return true or false
	 */
	public static boolean parseBoolean(String bool, boolean defaultValue)
	{
		return isEmpty(bool) ? defaultValue : parseBoolean(bool);
	}

	/**
	 * Check if a specific String is either true or 1.
	 * Bad String combinations will return false.
	 *
	 * @param bool String to be checked to see if it is true or 1
	 * @return true or false
	 */
	public static boolean parseBoolean(String bool)
	{
		return bool != null && "true".equalsIgnoreCase(bool) || "1".equals(bool);
	}

	/**
	 * Replace a substring within a string with something else
	 *
	 * @param text The string to be parsed
	 * @param searchStr The substring we want to change
	 * @param replacementStr The new substring we want to substitute in
	 */
	public static void replace(StringBuilder text, String searchStr, String replacementStr)
	{
		try
		{
			int searchStringPos = text.indexOf(searchStr);
			int startPos = 0;
			int searchStringLength = searchStr.length();
			while (searchStringPos != -1 && searchStringLength > 0)
			{
				text.replace(searchStringPos, searchStringPos + searchStringLength, replacementStr);
				// Continue searching after the inserted replacement
				startPos = searchStringPos + replacementStr.length();
				searchStringPos = text.indexOf(searchStr, startPos);
			}
		}
		catch (Exception ex)
		{
			Logr.error("Problem with replace", ex);
		}
	}

	/**
	 * Replace a substring within a String with something else
	 *
	 * @param text The string to be parsed
	 * @param searchStr The substring we want to change
	 * @param replacementStr The new substring we want to substitute in
	 * @return The string passed in with the replacements made
	 */
	public static String replace(String text, String searchStr, String replacementStr)
	{
		try
		{
			StringBuffer sb = new StringBuffer();
			int searchStringPos = text.indexOf(searchStr);
			int startPos = 0;
			int searchStringLength = searchStr.length();
			while (searchStringPos != -1 && searchStringLength > 0)
			{
				sb.append(text.substring(startPos, searchStringPos)).append(replacementStr);
				startPos = searchStringPos + searchStringLength;
				searchStringPos = text.indexOf(searchStr, startPos);
			}
			sb.append(text.substring(startPos, text.length()));
			text = sb.toString();
		}
		catch (Exception ex)
		{
			// Eat the exception.
		}
		return text;
	}


	/**
	 * Replace a substring within a String with something else
	 * 
	 * This repeats until no occurrence of _searchStr is left, including
	 * occurrences formed by the replacements themselves, unless
	 * _replacementStr itself contains _searchStr.
	 *
	 * @param _text The string to be parsed
	 * @param _searchStr The substring we want to change
	 * @param _replacementStr The new substring we want to substitute in
	 * @return The string passed in with the replacements made, or an empty string on error
	 */
	public static String replaceall(String _text, String _searchStr, String _replacementStr)
	{
		String finished = "";

		try
		{
			StringBuffer sb = new StringBuffer();
			int searchStringPos = _text.indexOf(_searchStr);
			int startPos = 0;
			int searchStringLength = _searchStr.length();

			while (searchStringPos != -1 && searchStringLength > 0)
			{
				sb.append(_text.substring(startPos, searchStringPos)).append(_replacementStr);
				startPos = searchStringPos + searchStringLength;
				searchStringPos = _text.indexOf(_searchStr, startPos);
			}
			sb.append(_text.substring(startPos, _text.length()));
			finished = sb.toString();

			if (_replacementStr.indexOf(_searchStr) == -1 && finished.indexOf(_searchStr) != -1)
			{
				finished = replaceall(finished, _searchStr, _replacementStr);

			}
		}
		catch (Exception ex)
		{
			// Eat the exception.
		}
		return finished;
	}

	/**
	 * @param text the String to be formatted
	 * @return a string with the first letter capitalized with the rest lowercase. Ex. DEMO --> Demo
	 */
	public static String firstLetterCaps(String text)
	{
		return text.substring(0, 1).toUpperCase() + text.substring(1).toLowerCase();
	}

	/**
	 * Split strString with delimiter strDelimiter.
	 * If strString starts with delimiter, then the delimiter will be removed
	 * from that start of the string.
	 * Equally, if the strString ends with delimiter, then the delimiter
	 * will be removed from the end of the string.
	 * <BR>
	 *
	 * @param strString       String to split
	 * @param strDelimiter    Delimiter to split string with
	 * @return The array of strings computed by splitting
	 *         the given string..
	 */

	public static String[] split(String strString, String strDelimiter)
	{
		int iOccurrences = 0;
		int iIndexOfInnerString = 0;
		int iIndexOfDelimiter = 0;
		int iCounter = 0;

		//Check for null input strings.
		if (strString == null)
		{
			throw new IllegalArgumentException("Input string cannot be null.");
		}
		//  Check for null or empty delimiter strings.
		if (strDelimiter == null || strDelimiter.length() <= 0)
		{
			throw new IllegalArgumentException("Delimeter cannot be null or empty.");
		}

		//Check if strString begins with delimiter; if true then
		//remove the delimiter.
		if (strString.startsWith(strDelimiter))
		{
			strString = strString.substring(strDelimiter.length());
		}
		//Check if strString ends with delimiter; if not then
		//add delimiter to the strString.
		if (!strString.endsWith(strDelimiter))
		{
			strString += strDelimiter;
		}

		//Count the number of occurrences of the delimiter in the
		//string, and get the character location of the delimiter
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
		{
			iOccurrences += 1;
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
		}

		//Create the array of Strings
		String[] strArray = new String[iOccurrences];

		//Do it again and remember the token and segment the strings
		iIndexOfInnerString = 0;
		while ((iIndexOfDelimiter = strString.indexOf(strDelimiter, iIndexOfInnerString)) != -1)
		{
			strArray[iCounter] = strString.substring(iIndexOfInnerString, iIndexOfDelimiter);
			iIndexOfInnerString = iIndexOfDelimiter + strDelimiter.length();
			iCounter += 1;
		}

		return strArray;
	}

	/**
	 * Joins two strings.  Optionally puts a space between the separate string objects.
	 *
	 * @param firstHalf      The first string that is to be joined.
	 * @param nextHalf       The next string that is to be joined.
	 * @param putWhiteSpace  Put a space between the two strings
	 * @return               Returns the joined string.
	 */

	public static String concatenate(String firstHalf, String nextHalf, boolean putWhiteSpace)
	{
		StringBuffer sBuffer = new StringBuffer();

		sBuffer.append(firstHalf);

		if (putWhiteSpace)
		{
			sBuffer.append(" ");
		}

		sBuffer.append(nextHalf);

		return sBuffer.toString();
	}

	/**
	 * Parses a string and pulls out any characters that aren't numbers or the plus sign;
	 * 
	 *
	 * @param stringContainingPhoneNumber  The string that contains the phone number.
	 * @return                             Returns the parsed string.
	 */

	public static String safeParseStringForPhoneNumber(String stringContainingPhoneNumber)
	{

		if (!isEmpty(stringContainingPhoneNumber))
		{
			StringBuffer sBuffer = new StringBuffer();

			char ch;

			for (int c = 0; c < stringContainingPhoneNumber.length(); c = c + 1)
			{
				ch = stringContainingPhoneNumber.charAt(c);

				if ((ch >= '0' && ch <= '9') || (ch == '+'))
				{
					sBuffer.append(ch);
				}
			}
			stringContainingPhoneNumber = sBuffer.toString();
		}
		return stringContainingPhoneNumber;
	}

	/**
	 * Returns a substring of the parameter. If the start value or the end value is out of range
	 * of the string it will return the original string
	 *
	 * @param str       The string that is going to be parsed
	 * @param start     The index that the substring should start from
	 * @param endIndex  The index that the substring sohuld end at
	 *
	 * @return          Returns the substring of the str or the original string
	 */
	public static String safeSubstring(String str, int start, int endIndex)
	{
		if ((start < 0) || (endIndex > str.length()))
		{
			return str;
		}
		else
		{
			return str.substring(start, endIndex);
		}
	}

	/**
	 * String version of contains - returns true if object is found, false if not
	 *
	 * @param haystack  The String you want to search
	 * @param needle    The String that you are searching for
	 * @return          Returns true if the String was found and false if not
	 */
	public static boolean contains(String haystack, String needle)
	{
		return haystack.indexOf(needle) > -1;
	}

	/**
	 * Returns a string description of a vector,
	 * compatable for all platforms
	 *
	 * @param v the Vector to be described as a String
	 * @return  the resulting String
	 */
	public static String vectorToString(Vector v)
	{
		StringBuffer sb = new StringBuffer("Vector [");

		for (int c = 0; c < v.size(); c++)
		{
			Object o = v.elementAt(c);
			if (c != 0)
				sb.append(", ");
			sb.append(o);
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Private data for encrypt and decrypt functions
	 */
	private static byte[] _keyBytes;
	private static final String _key = "Encrypt";
	private static final String CHARSET = "UTF-8";
}
