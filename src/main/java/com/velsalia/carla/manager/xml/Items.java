/*
 * XML bean that appends each Item passed to set and ignores other objects; getItems returns that
 * same list, not a copy.
 */
package com.velsalia.carla.manager.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The outer most tag "items": collects the parsed items in document order.
 */
public class Items implements XmlBean {

	private List<Item> items = new ArrayList<Item>();

	public List<Item> getItems() {
		return items;
	}

	@Override
	public void set(Object object) {
		if(object instanceof Item) {
			items.add((Item)object);
		}
	}

}
