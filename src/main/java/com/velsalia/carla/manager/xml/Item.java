/*
 * Groups an Enum, a Dao, a View and a category string, with set placing each value by its runtime
 * type.
 */
package com.velsalia.carla.manager.xml;

public class Item implements XmlBean {
	
	private Enum _enum;
	
	private Dao dao;
	
	private View view;
	
	private String category;
	
	public Enum get_enum() {
		return _enum;
	}

	public void set_enum(Enum _enum) {
		this._enum = _enum;
	}

	public Dao getDao() {
		return dao;
	}

	public void setDao(Dao dao) {
		this.dao = dao;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public boolean isArticle() {
		// Comparison ignores case, so "Article" also matches; a null category gives false instead
		// of throwing.
		return getCategory() != null && getCategory().equalsIgnoreCase("article");
	}
	
	public boolean isInteractive() {
		return getCategory() != null && getCategory().equalsIgnoreCase("interactive");
	}

	@Override
	public void set(Object object) {
		// Null and values of any other type are ignored; the category is only set through
		// setCategory.
		if(object != null) {
			if(object instanceof Enum) {
				set_enum((Enum)object);
			}
			if(object instanceof Dao) {
				setDao((Dao)object);
			}
			if(object instanceof View) {
				setView((View)object);
			}
		}
	}

}
