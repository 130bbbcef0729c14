package com.velsalia.carla.type;

/**
 * 
 * 
 * Article type in Carla
 * 
 */
public enum ArticleType {
	
	/**
	 * 1st level of the TOC, i.e. first expandable layer
	 */
	section			(2000),

	/**
	 * 2nd level of the TOC, i.e. second expandable layer
	 */
	group			(3000),
	
	/**
	 * An actual article (i.e. the spread)
	 */
	article			(1000);
	
	/**
	 * Carla's numeric code for this kind, set by the constructor from the value in the
	 * declaration; TOC layers use 2000 and 3000, articles 1000.
	 */
	private long type;
	
	private ArticleType( long type ) {
		setType(type);
	}
	
	/**
	 * Sets the internal Carla article type value 
	 * @param type The internal Carla article type
	 */
	public void setType( long type ) {
		this.type = type;
	}
	
	/**
	 * Returns a prefined Carla internal article type value for a predefined ArticleType
	 * @return a prefined Carla internal article type value for a predefined ArticleType
	 */
	public long getType() {
		return this.type;
	}
	
}
