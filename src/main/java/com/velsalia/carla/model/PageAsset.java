/*
 * Describes one asset placed on a page by its rectangle, image string and layer order: a leaf Bean
 * whose three @Since(1.0) fields Gson maps to and from JSON.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;

public class PageAsset extends Bean {

    /**
     * Discarding every child keeps the asset a leaf, whatever is passed.
     */
    @Override
    public void addChild(Bean child) {
        // Page assets have no children
    }

    @Since(1.0)
    private RectBean rect;

    public RectBean getRect() {
        return rect;
    }

    public void setRect(RectBean rect) {
        this.rect = rect;
    }

    @Since(1.0)
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Since(1.0)
    private Integer layerOrder;

    public Integer getLayerOrder() {
        return layerOrder;
    }

    public void setLayerOrder(Integer layerOrder) {
        this.layerOrder = layerOrder;
    }
}
