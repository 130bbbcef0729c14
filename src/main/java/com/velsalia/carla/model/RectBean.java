/*
 * Four boxed Integers with getters only, so only reflection such as Gson's can fill them; each is
 * null when the JSON lacks it.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;

/**
 * Position and size of an item on its page, in page pixels.
 */
public class RectBean {

	@Since(1.0)
	private Integer x;

	@Since(1.0)
	private Integer y;

	@Since(1.0)
	private Integer width;

	@Since(1.0)
	private Integer height;

	public Integer getX() {
		return x;
	}

	public Integer getY() {
		return y;
	}

	public Integer getWidth() {
		return width;
	}

	public Integer getHeight() {
		return height;
	}
}
