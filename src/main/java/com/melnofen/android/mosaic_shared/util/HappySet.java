/*
 * Keeps distinct objects as the keys of a Hashtable, each mapped to an empty string, so
 * membership, removal and emptiness are key lookups. The int overloads box their argument into an
 * Integer, so add(5) and add(Integer.valueOf(5)) refer to the same element. Equality follows each
 * element's equals and hashCode.
 */
package com.melnofen.android.mosaic_shared.util;

import java.util.Enumeration;
import java.util.Hashtable;

//it's not a snob set, or a lonely set, or a high school popular set, it is just a set

public class HappySet 
{
    /**
     * Values are never read. Hashtable rejects null keys, so add, remove or contains with null
     * throws NullPointerException.
     */
    private Hashtable _happySet;
    
    /**
     * Duplicates in the array collapse to one element; a null array throws before any add.
     */
    public HappySet( Object [] array )
    {
        this();
        int length = array.length;
        for ( int i = 0; i < length; i++ )
        {
            Object nextObj = array[ i ];
            this.add( nextObj );
        }    
    }
    
    public HappySet() 
    {
        _happySet = new Hashtable();
    }
    
    public void add( Object anObject )
    {
        if ( this.contains( anObject ) == false )
        {
            _happySet.put( anObject, "" );
        }            
    }
    
    public void add( int anObject )
    {
        this.add( new Integer( anObject ) );
    }
    
    public void remove( Object anObject )
    {
        _happySet.remove( anObject );   
    }
    
    public void remove( int anObject )
    {
        this.remove( new Integer( anObject ) );   
    }
    
    public boolean contains( Object anObject )
    {
        return _happySet.containsKey( anObject );
    }
    
    public boolean isEmpty()
    {
        return ( _happySet == null || _happySet.isEmpty() );
    }
    
    public boolean isNotEmpty()
    {
        return !isEmpty();
    }
    
    public void clear()
    {
        _happySet.clear();
    }
    
    /**
     * Elements come out in the Hashtable's key order, not insertion order, each followed by a
     * space, so a non-empty result ends with a trailing space.
     */
    public String toString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        Enumeration e = _happySet.keys();
        while ( e.hasMoreElements() )
        {
            stringBuffer.append( e.nextElement() + " " );
        }
        return stringBuffer.toString();
    }
    
    /**
     * Null-safe form: a null set counts as empty.
     */
    public static boolean isEmpty( HappySet happySet )
    {
        return ( happySet == null || happySet.isEmpty() );
    }

    public static boolean isNotEmpty( HappySet happySet )
    {
        return !isEmpty( happySet );
    }
}
