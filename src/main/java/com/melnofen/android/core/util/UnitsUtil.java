/*
 * Converts distances between miles and kilometres, identified by the MILES and KILOMETERS
 * constants; the single-unit overload assumes a miles source. Same-unit pairs return the value
 * unchanged, and unknown pairs do too after logging an error.
 */
package com.melnofen.android.core.util;

import com.melnofen.android.core.log.Logr;

public class UnitsUtil
{

	public static final int	MILES		= 1;

	public static final int	KILOMETERS	= 2;

	public static double convertDistance(double value, int convertTo)
	{
		return convertDistance(value, MILES, convertTo);
	}

	public static double convertDistance(double value, int convertFrom, int convertTo)
	{
		if (convertFrom != convertTo)
		{
			switch (convertFrom)
			{
				case MILES:
					switch (convertTo)
					{
						case KILOMETERS:
							// For example, 10 miles become 16.09344 km.
							value = 1.609344d * value;
							return value;
					}
					break;
				case KILOMETERS:
					switch (convertTo)
					{
						case MILES:
							value = 0.621371 * value;
							return value;
					}
					break;
			}

			Logr.error("Undefined unit conversion!");
		}
		return value;
	}
}
