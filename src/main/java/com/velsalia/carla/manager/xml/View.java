/*
 * Holds one class looked up by its fully qualified name, set from a string through the generic set
 * call.
 */
package com.velsalia.carla.manager.xml;

import android.util.Log;

public class View implements XmlBean {

	private static final String TAG = "View";
	
	private Class<?> value;

	public Class<?> getValue() {
		return value;
	}

	public void setValue(String value) {
		try {
			// On failure the error is logged and the previous class is kept.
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
	
}
