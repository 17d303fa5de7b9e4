/*
 * Pairs a display label with a context string for one search field; instances come from getFactory
 * because the constructor is protected, and the setters fill them afterwards.
 */
package com.melnofen.android.library.data;

import com.melnofen.android.core.data.BeanFactory;

public class LibrarySearchOption
{
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			@Override
			public Object newBean()
			{
				return new LibrarySearchOption();
			}
		};
	}

	private String _context;
	private String _label;

	protected LibrarySearchOption()
	{

	}

	public void setLabel(String label)
	{
		_label = label;
	}

	public void setContext(String context)
	{
		_context = context;
	}

	public String getLabel()
	{
		return _label;
	}

	public String getContext()
	{
		return _context;
	}
}
