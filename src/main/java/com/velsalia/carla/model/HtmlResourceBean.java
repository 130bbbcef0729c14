package com.velsalia.carla.model;

import android.graphics.Path;

import com.google.gson.annotations.Since;

/**
 * Holds a single android.graphics.Path as resourcePath, which Gson includes from version 1.0.
 */
public class HtmlResourceBean {

	@Since(1.0)
	private Path resourcePath;

	public Path getResourcePath() {
		return resourcePath;
	}

	public void setResourcePath(Path resourcePath) {
		this.resourcePath = resourcePath;
	}
	
}
