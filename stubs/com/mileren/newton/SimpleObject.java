/*
 * Stand-in for the Newton SDK's SimpleObject (see Newton.java): the string parameters of an event.
 */
package com.mileren.newton;

import java.util.TreeMap;

public class SimpleObject extends TreeMap<String, String> {

    public void setString(String key, String value) {
        put(key, value);
    }
}
