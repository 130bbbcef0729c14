/*
 * Holds a name and a class looked up by its fully qualified name; the generic set call feeds only
 * the class, never the name.
 */
package com.velsalia.carla.manager.xml;

import android.util.Log;

public class Dao implements XmlBean {

	private static final String TAG = "Dao";
	
	private String name;
	
	private Class<?> value;

	public Class<?> getValue() {
		return value;
	}

	public void setValue(String value) {
		try {
			// A failed lookup, including a null string, is only logged, so value keeps its
			// previous class, null at first.
			this.value = Class.forName(value);
		} catch (Exception e) {
			Log.e(TAG, "Class not found: " + value + "\n" + e.toString());
		}
	}

	@Override
	public void set(Object object) {
		if(object instanceof String) {
			setValue((String)object);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
}
