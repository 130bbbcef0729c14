/*
 * Takes one value of any type; each implementer keeps what matches.
 */
package com.velsalia.carla.manager.xml;

public interface XmlBean {

	void set(Object value);
	
}
