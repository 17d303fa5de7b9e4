/*
 * Holds a named calendar with two category vectors, the categories and the categories to hide,
 * plus a factory that creates blank instances to be filled through the setters; toString shows the
 * name.
 */
package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

public class EventsCalendar
{
	private String _name;
	private HappyVector _categoriesToHide = new HappyVector();
	private HappyVector _categories = new HappyVector();
	
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new EventsCalendar();
			}
		};
	}

	
	public EventsCalendar()
	{
		super();
	}
	
	public void setName(String name)
	{
		_name = name;
	}
	
	public String getName()
	{
		return _name;
	}

	/**
	 * Replaces the hide vector with the given one rather than appending to it, so passing null
	 * makes getCategoriesToHide return null instead of the empty default.
	 */
	public void addCategoriesToHide(HappyVector categoriesToHide)
	{
		_categoriesToHide = categoriesToHide;
	}
	
	public HappyVector getCategoriesToHide()
	{
		return _categoriesToHide;
	}
	
	public void addCategories(HappyVector categories)
	{
		_categories = categories;
	}
	
	public HappyVector getCategories()
	{
		return _categories;
	}
	
	@Override
	public String toString()
	{
		return _name;
	}
}
