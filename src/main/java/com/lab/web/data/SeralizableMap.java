/*
 * Wraps a Map in a Serializable type; serializing it succeeds only when the held map and all its
 * keys and values are themselves serializable.
 */
package com.lab.web.data;

import java.io.Serializable;
import java.util.Map;

public class SeralizableMap implements Serializable {
     
    private Map<Object, Object> map;
  
    public Map<Object, Object> getMap() 
    {  
        return map;  
    }
    
    public void setMap(Map<Object, Object> map) 
    {  
        this.map = map;  
    }   
}
