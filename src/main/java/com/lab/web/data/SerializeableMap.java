package com.lab.web.data;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable only if every value put into the map is serializable too.
 */
public class SerializeableMap implements Serializable {
     
    private Map<String, Object> map;
  
    public Map<String, Object> getMap() 
    {  
        return map;  
    }
    
    /**
     * Stores the caller's map reference as given, so later changes to that map show through
     * getMap.
     */
    public void setmap(Map<String, Object> map) 
    {  
        this.map = map;  
    }   
}
