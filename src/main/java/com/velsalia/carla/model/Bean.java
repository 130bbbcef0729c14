/*
 * Abstract model node whose four fields Gson reads and writes, each marked @Since(1.0) so that
 * GsonManager's version-1.0 Gson includes it. Each subclass decides in addChild where a child
 * goes.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;

/**
 * Base of every node in an issue's model: articles, pages, page assets, interactivities and the
 * table of contents. A node knows its own id and type and the id and type of its parent.
 */
public abstract class Bean {

	@Since(1.0)
	private String id;

	/**
	 * Boxed Long, so type and parentType are null when the JSON lacks them.
	 */
	@Since(1.0)
	private Long type;

	/**
	 * The parent is recorded by id and type only, not by reference.
	 */
	@Since(1.0)
	private String parentId;

	@Since(1.0)
	private Long parentType;

	/**
	 * Files a child node under this node.
	 */
	public abstract void addChild(Bean child);

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Long getParentType() {
		return parentType;
	}

	public void setParentType(Long parentType) {
		this.parentType = parentType;
	}
}
