/*
 * Models one event category with two identifiers, a name, a color code and child categories, so
 * categories can form a tree through addChild; a factory produces blank instances and toString
 * returns the name.
 */
package com.melnofen.android.events.data;

import com.melnofen.android.core.data.BeanFactory;
import com.melnofen.android.core.data.HappyVector;

public class EventsCategory
{
	public static BeanFactory getFactory()
	{
		return new BeanFactory()
		{
			public Object newBean()
			{
				return new EventsCategory();
			}
		};
	}
	
	private String _category_id;
	private String _id;
	private String _name;
    /**
     * Starts at -1 until setColorCode is called, unlike the 0 default that EventsEvent uses for
     * its own color.
     */
    private int _colorCode = -1;
    /**
     * Final and created here, so getChildren always returns the same live vector that addChild
     * appends to; this class never replaces or removes children.
     */
    private final HappyVector _children = new HappyVector();
	
	public void setCategoryId(String category_id)
	{
		_category_id = category_id;
	}
	public String getCategoryId()
	{
		return _category_id;
	}
	public void setId(String id)
	{
		_id = id;
	}
	public String getId()
	{
		return _id;
	}
	public void setName(String name)
	{
		_name = name;
	}
	public String getName()
	{
		return _name;
	}
    public void setColorCode(int colorCode)
    {
        _colorCode = colorCode;
    }
    public int getColorCode()
    {
        return _colorCode;
    }
    public void addChild(EventsCategory child)
    {
        _children.addElement(child);
    }
    public HappyVector getChildren()
    {
        return _children;
    }
	@Override
	public String toString()
	{
		return _name;
	}
}
