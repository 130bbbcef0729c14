/*
 * XML bean holding one string value; set takes a String and ignores anything else.
 */
package com.velsalia.carla.manager.xml;

/**
 * The "enum" tag: holds the name of the type constant.
 */
public class Enum implements XmlBean {

	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void set(Object object) {
		// Any other type leaves value as it was, which is null at first.
		if(object instanceof String) {
			setValue((String)object);
		}
	}

}
