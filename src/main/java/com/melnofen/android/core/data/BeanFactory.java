package com.melnofen.android.core.data;

/**
 * Each call returns a new bean; callers get it as Object and cast it themselves.
 */
public interface BeanFactory {    
    
    /**
    * @return a new Bean object.
    */
    public Object newBean();
}
