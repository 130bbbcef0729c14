package com.velsalia.carla.type;

import com.velsalia.carla.model.InteractivityBean;

/**
 * <p>
 * An repository of Interactivity type predefined in Carla
 * </p>
 * 
 */
public enum InteractivityType {
	/**
	 * Codes must stay distinct, because getType(long) returns the first constant in declaration
	 * order with a matching code. A duplicate would hide every later one. All types currently map
	 * to the generic InteractivityBean class.
	 */
	INTERACTIVITY_ACTION			( 116, InteractivityBean.class ),
	INTERACTIVITY_ADDON				( 999, InteractivityBean.class ),
	INTERACTIVITY_AUDIO				( 106, InteractivityBean.class ),
	INTERACTIVITY_AUDIO_PLAY_IMG	( 120, InteractivityBean.class ),
	INTERACTIVITY_AUDIO_PAUSE_IMG	( 121, InteractivityBean.class ),
	INTERACTIVITY_BUTTON			( 115, InteractivityBean.class ),
	INTERACTIVITY_HTML				( 111, InteractivityBean.class ),
	INTERACTIVITY_IMGSEQ			( 109, InteractivityBean.class ),
	INTERACTIVITY_IMGSEQ_IMG		( 117, InteractivityBean.class ),
	INTERACTIVITY_JUMP_TO_PAGE		( 104, InteractivityBean.class ),
	INTERACTIVITY_JUMP_TO_URL		( 103, InteractivityBean.class ),
	INTERACTIVITY_MULTISTATE		( 112, InteractivityBean.class ),
	INTERACTIVITY_MULTISTATE_IMG	( 114, InteractivityBean.class ),
	INTERACTIVITY_POPUP				( 101, InteractivityBean.class ),
	INTERACTIVITY_SCROLL_WIN		( 102, InteractivityBean.class ),
	INTERACTIVITY_SCROLL_WIN_IMG	( 118, InteractivityBean.class ),
	INTERACTIVITY_SLIDESHOW			( 107, InteractivityBean.class ),
	INTERACTIVITY_SLIDESHOW_IMG		( 119, InteractivityBean.class ),
	INTERACTIVITY_VIDEO				( 105, InteractivityBean.class ),
	INTERACTIVITY_ZOOMABLE			( 113, InteractivityBean.class );
	
	private long type;
	private Class<? extends InteractivityBean> beanClass;

	/**
	 * The code arrives as an int and is widened into the long field.
	 */
	private InteractivityType(final int type, final Class<? extends InteractivityBean> beanClass) {
		setType(type);
		setBeanClass(beanClass);
	}
	
	/**
	 * Returns a prefined Carla Interactivity type value
	 * @return a prefined Carla Interactivity type value
	 */
	public long getType() {
		return type;
	}

	/**
	 * Sets the Carla Interactivity type value 
	 * @param type The Carla Interactivity type
	 */
	public void setType(long type) {
		this.type = type;
	}
	
	/**
	 * Returns the string representation of the internal Carla Interactivity type value 
	 * @return the string representation of the internal Carla Interactivity type value 
	 */
	public String getTypeInString() {
		// Decimal text of the code, e.g. INTERACTIVITY_ACTION gives "116".
		return String.valueOf(this.type);
	}
	
	/**
	 * Returns the corresponding {@link InteractivityBean InteractivityBean} class of the Interactivity type
	 * @return the corresponding {@link InteractivityBean InteractivityBean} class of the Interactivity type
	 */
	public Class<? extends InteractivityBean> getBeanClass() {
		return beanClass;
	}

	/**
	 * Sets the corresponding {@link InteractivityBean InteractivityBean} class of the Interactivity type 
	 * @param beanClass The corresponding {@link InteractivityBean InteractivityBean} class of the Interactivity type 
	 */
	public void setBeanClass(Class<? extends InteractivityBean> beanClass) {
		this.beanClass = beanClass;
	}
	
	/**
	 * Returns the corresponding {@link InteractivityType InteractivityType} object by the given Interactivity type number
	 * @param interactiveType The Interactivity type number
	 * @return the corresponding {@link InteractivityType InteractivityType} object
	 */
	public static InteractivityType getType(final int interactiveType) {
		// Widens to long so both overloads share one lookup.
		return getType((long)interactiveType);
	}
	
	/**
	 * Returns the corresponding {@link InteractivityType InteractivityType} object by the given Interactivity type number
	 * @param interactiveType The Interactivity type number
	 * @return the corresponding {@link InteractivityType InteractivityType} object
	 */
	public static InteractivityType getType(final long interactiveType) {
		// Linear scan over values(). The result stays null when no constant carries the code, e.g.
		// 100, so callers must check for null.
		InteractivityType type = null;
		for (InteractivityType candidate : values())
			if (candidate.getType() == interactiveType) {
				type = candidate;
				break;
			}

		return type;
	}
}
