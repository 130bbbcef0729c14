/*
 * Holds the settings of one interactive element as a mutable bean whose fields Gson reads and
 * writes by reflection, each value boxed so that null can stand for a setting the source JSON left
 * out. Elements nest: addChild appends other InteractivityBean instances to the interactivities
 * list, so one bean can be the root of a tree of the same type. Apart from addChild and
 * getResourceManager, the methods are plain accessors that store and return values unchanged, with
 * no validation or defaulting. getResourceManager ties this type to InteractiveResourceManager.
 */
package com.velsalia.carla.model;

import com.google.gson.annotations.Since;
import com.velsalia.carla.resourcemanager.InteractiveResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * addChild takes a plain Bean parameter, so callers can offer any Bean here; the override below
 * filters out whatever does not belong in this tree.
 */
public class InteractivityBean extends Bean {

    /**
     * Keeps only children that are InteractivityBean instances; null or any other Bean subtype is
     * dropped without an error, so the caller gets no signal that a child was rejected. The list
     * is created on the first accepted child, so a bean without children keeps a null list. Both
     * reads go through the getter, and the add runs on whatever list setInteractivities last
     * stored, so that list must support add. The same bean added twice appears twice. Example:
     * adding a PageAsset leaves interactivities null; adding two InteractivityBeans yields a
     * two-element ArrayList in call order.
     */
    @Override
    public void addChild(Bean interactivityBean) {
    	if (interactivityBean != null && interactivityBean instanceof InteractivityBean) {
    		if (getInteractivities() == null) {
    			setInteractivities(new ArrayList<InteractivityBean>());
    		}
    		getInteractivities().add((InteractivityBean) interactivityBean);
    	}	
    }	

    @Since(1.0)
    private Integer actionType;
    @Since(1.0)
	private RectBean activeFrame;
    @Since(1.0)
	private String activeImage;
    @Since(1.0)
	private Boolean allowCircularSwiping;
    @Since(1.0)
	private Boolean allowPause;
    @Since(1.0)
	private Integer anchorX;
    @Since(1.0)
	private Integer anchorY;
    @Since(1.0)
	private String articleUri;
    @Since(1.0)
	private Boolean autoPlayStopAtLast;
    @Since(1.0)
	private Double autoStartDelay;
    @Since(1.0)
	private Double autoTransitionDuration;
    @Since(1.0)
	private Boolean circularViewEnabled;
    @Since(1.0)
	private RectBean closeFrame;
    @Since(1.0)
	private String closeImage;
    @Since(1.0)
	private Boolean continuePlayingInBackground;
    @Since(1.0)
	private Double crossFadeDuration;
    @Since(1.0)
	private String defaultImage;
    @Since(1.0)
	private Double delay;
    @Since(1.0)
	private Double downLimit;
    @Since(1.0)
	private Double fov;
    @Since(1.0)
	private Double fovMax;
    @Since(1.0)
	private Double fovMin;
    @Since(1.0)
	private Double framePerSecond;
    @Since(1.0)
	private String fullscreenImage;
    @Since(1.0)
	private Boolean hiddenUntilTriggered;
    @Since(1.0)
	private Boolean hideProgressBar;
    @Since(1.0)
	private Boolean hideVideoIcon;
    @Since(1.0)
	private Boolean hideWhenFinishedPlaying;
    @Since(1.0)
	private RectBean hotspot;
    @Since(1.0)
	private String hotspotImage;
    @Since(1.0)
	private RectBean initFrame;
    /**
     * Child elements of the same type, filled by addChild or by deserialization; nesting depth is
     * not bounded here, so code walking the tree recursively must expect any depth and a null list
     * at each leaf.
     */
    @Since(1.0)
	private List<InteractivityBean> interactivities;
    @Since(1.0)
	private Boolean isAutoPlay;
    @Since(1.0)
	private Boolean isDefault;
    @Since(1.0)
	private Boolean isFullScreen;
    @Since(1.0)
	private Boolean isTapToPlay;
	@Since(1.0)
	private Integer layer;
    @Since(1.0)
	private Double leftLimit;
    @Since(1.0)
	private String localUrl;
    @Since(1.0)
	private Integer loopCount;
    @Since(1.0)
	private String name;
    @Since(1.0)
	private Boolean openInApp;
    @Since(1.0)
	private String popupImage;
    @Since(1.0)
	private RectBean rect;
    @Since(1.0)
	private Boolean requireNavConfirm;
    @Since(1.0)
	private Boolean reverseDirection;
    @Since(1.0)
	private Boolean rfov;
    @Since(1.0)
	private Double rightLimit;
    @Since(1.0)
	private Double rotX;
    @Since(1.0)
	private Double rotY;
    @Since(1.0)
	private Boolean scaleContentToFit;
    @Since(1.0)
	private RectBean scrollFrame;
    @Since(1.0)
	private Boolean scrollHorizontally;
    @Since(1.0)
	private Boolean scrollVertically;
    @Since(1.0)
	private String selectedImage;
    @Since(1.0)
	private Boolean showControlsByDefault;
    @Since(1.0)
	private Boolean showScrollIndicator;
    @Since(1.0)
	private Double stateTransitionDuration;
    @Since(1.0)
	private Boolean stopAtEnd;
    @Since(1.0)
	private Integer subPageNumber;
    @Since(1.0)
	private Boolean swipeEnabled;
	private String targetId;
	private String targetPid;
	@Since(1.0)
	private Integer targetType;
    @Since(1.0)
	private Double time;
    @Since(1.0)
	private Boolean toggle;
	/**
	 * Declared as Object, so Gson deserializes whatever JSON sits under this key into generic
	 * types (objects as maps, arrays as lists, numbers as Double) and writes it back from those
	 * runtime types.
	 */
	@Since(1.0)
	private Object unknownFields;
    @Since(1.0)
	private Double upLimit;
    @Since(1.0)
	private String url;
    @Since(1.0)
	private Boolean useTransparentBackground;
    @Since(1.0)
	private Boolean userInteractionEnabled;

	/**
	 * Like the rest of the accessors, these store and return the reference as given: nothing is
	 * copied, trimmed or range-checked, so any constraint on a value has to be enforced by the
	 * caller.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getLayer() {
		return layer;
	}

	public void setLayer(Integer layer) {
		this.layer = layer;
	}

	/**
	 * Returns the live list, not a copy, so changes made through it are changes to this bean's
	 * children; it is null until addChild accepts a child or a list is set.
	 */
	public List<InteractivityBean> getInteractivities() {
		return interactivities;
	}

	/**
	 * Replaces the whole list, null included; a later addChild then appends to the list passed
	 * here or, if it was null, starts a new one.
	 */
	public void setInteractivities(List<InteractivityBean> interactivities) {
		this.interactivities = interactivities;
	}

	public RectBean getRect() {
		return rect;
	}

	public void setRect(RectBean rect) {
		this.rect = rect;
	}

	public RectBean getHotspot() {
		return hotspot;
	}

	public void setHotspot(RectBean hotspot) {
		this.hotspot = hotspot;
	}

	public RectBean getCloseFrame() {
		return closeFrame;
	}

	public void setCloseFrame(RectBean closeFrame) {
		this.closeFrame = closeFrame;
	}

	public RectBean getActiveFrame() {
		return activeFrame;
	}

	public void setActiveFrame(RectBean activeFrame) {
		this.activeFrame = activeFrame;
	}

	public RectBean getScrollFrame() {
		return scrollFrame;
	}

	public void setScrollFrame(RectBean scrollFrame) {
		this.scrollFrame = scrollFrame;
	}

	public RectBean getInitFrame() {
		return initFrame;
	}

	public void setInitFrame(RectBean initFrame) {
		this.initFrame = initFrame;
	}

	/**
	 * Boolean getters return null when the value was never set; assigning the result to a
	 * primitive boolean auto-unboxes it and throws NullPointerException, so callers should test
	 * for null or compare with Boolean.TRUE.
	 */
	public Boolean getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(Boolean isDefault) {
		this.isDefault = isDefault;
	}

	public Boolean getIsAutoPlay() {
		return isAutoPlay;
	}

	public void setIsAutoPlay(Boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
	}

	public Boolean getIsTapToPlay() {
		return isTapToPlay;
	}

	public void setIsTapToPlay(Boolean isTapToPlay) {
		this.isTapToPlay = isTapToPlay;
	}

	public Boolean getIsFullScreen() {
		return isFullScreen;
	}

	public void setIsFullScreen(Boolean isFullScreen) {
		this.isFullScreen = isFullScreen;
	}

	public Boolean getScrollVertically() {
		return scrollVertically;
	}

	public void setScrollVertically(Boolean scrollVertically) {
		this.scrollVertically = scrollVertically;
	}

	public Boolean getScrollHorizontally() {
		return scrollHorizontally;
	}

	public void setScrollHorizontally(Boolean scrollHorizontally) {
		this.scrollHorizontally = scrollHorizontally;
	}

	public Boolean getHideProgressBar() {
		return hideProgressBar;
	}

	public void setHideProgressBar(Boolean hideProgressBar) {
		this.hideProgressBar = hideProgressBar;
	}

	public Boolean getHideVideoIcon() {
		return hideVideoIcon;
	}

	public void setHideVideoIcon(Boolean hideVideoIcon) {
		this.hideVideoIcon = hideVideoIcon;
	}

	public Integer getSubPageNumber() {
		return subPageNumber;
	}

	public void setSubPageNumber(Integer subPageNumber) {
		this.subPageNumber = subPageNumber;
	}

	/**
	 * loopCount, like the other Integer fields, accepts null, zero and negative values alike; what
	 * each means is left to the code that consumes the bean.
	 */
	public Integer getLoopCount() {
		return loopCount;
	}

	public void setLoopCount(Integer loopCount) {
		this.loopCount = loopCount;
	}

	public Integer getAnchorY() {
		return anchorY;
	}

	public void setAnchorY(Integer anchorY) {
		this.anchorY = anchorY;
	}

	public Integer getAnchorX() {
		return anchorX;
	}

	public void setAnchorX(Integer anchorX) {
		this.anchorX = anchorX;
	}

	public Double getAutoStartDelay() {
		return autoStartDelay;
	}

	public void setAutoStartDelay(Double autoStartDelay) {
		this.autoStartDelay = autoStartDelay;
	}

	public Double getAutoTransitionDuration() {
		return autoTransitionDuration;
	}

	public void setAutoTransitionDuration(Double autoTransitionDuration) {
		this.autoTransitionDuration = autoTransitionDuration;
	}

	public Double getCrossFadeDuration() {
		return crossFadeDuration;
	}

	public void setCrossFadeDuration(Double crossFadeDuration) {
		this.crossFadeDuration = crossFadeDuration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDefaultImage() {
		return defaultImage;
	}

	public void setDefaultImage(String defaultImage) {
		this.defaultImage = defaultImage;
	}

	public String getArticleUri() {
		return articleUri;
	}

	public void setArticleUri(String articleUri) {
		this.articleUri = articleUri;
	}

	public String getSelectedImage() {
		return selectedImage;
	}

	public void setSelectedImage(String selectedImage) {
		this.selectedImage = selectedImage;
	}

	public String getFullscreenImage() {
		return fullscreenImage;
	}

	public void setFullscreenImage(String fullscreenImage) {
		this.fullscreenImage = fullscreenImage;
	}

	public Integer getActionType() {
		return actionType;
	}

	public void setActionType(Integer actionType) {
		this.actionType = actionType;
	}

	public String getPopupImage() {
		return popupImage;
	}

	public void setPopupImage(String popupImage) {
		this.popupImage = popupImage;
	}

	public String getCloseImage() {
		return closeImage;
	}

	public void setCloseImage(String closeImage) {
		this.closeImage = closeImage;
	}

	public String getActiveImage() {
		return activeImage;
	}

	public void setActiveImage(String activeImage) {
		this.activeImage = activeImage;
	}

	/**
	 * Returns the stored reference itself, so mutating a map or list obtained here changes this
	 * bean's unknownFields.
	 */
	public Object getUnknownFields() {
		return unknownFields;
	}

	public void setUnknownFields(Object unknownFields) {
		this.unknownFields = unknownFields;
	}

	public String getHotspotImage() {
		return hotspotImage;
	}

	public void setHotspotImage(String hotspotImage) {
		this.hotspotImage = hotspotImage;
	}

	public Boolean getUserInteractionEnabled() {
		return userInteractionEnabled;
	}

	public void setUserInteractionEnabled(Boolean userInteractionEnabled) {
		this.userInteractionEnabled = userInteractionEnabled;
	}

	public Boolean getScaleContentToFit() {
		return scaleContentToFit;
	}

	public void setScaleContentToFit(Boolean scaleContentToFit) {
		this.scaleContentToFit = scaleContentToFit;
	}

	public Boolean getShowControlsByDefault() {
		return showControlsByDefault;
	}

	public void setShowControlsByDefault(Boolean showControlsByDefault) {
		this.showControlsByDefault = showControlsByDefault;
	}

	public Boolean getCircularViewEnabled() {
		return circularViewEnabled;
	}

	public void setCircularViewEnabled(Boolean circularViewEnabled) {
		this.circularViewEnabled = circularViewEnabled;
	}

	public Double getFramePerSecond() {
		return framePerSecond;
	}

	public void setFramePerSecond(Double framePerSecond) {
		this.framePerSecond = framePerSecond;
	}

	public Boolean getShowScrollIndicator() {
		return showScrollIndicator;
	}

	public void setShowScrollIndicator(Boolean showScrollIndicator) {
		this.showScrollIndicator = showScrollIndicator;
	}

	public Boolean getAllowCircularSwiping() {
		return allowCircularSwiping;
	}

	public void setAllowCircularSwiping(Boolean allowCircularSwiping) {
		this.allowCircularSwiping = allowCircularSwiping;
	}

	public Double getStateTransitionDuration() {
		return stateTransitionDuration;
	}

	public void setStateTransitionDuration(Double stateTransitionDuration) {
		this.stateTransitionDuration = stateTransitionDuration;
	}

	public Boolean getSwipeEnabled() {
		return swipeEnabled;
	}

	public void setSwipeEnabled(Boolean swipeEnabled) {
		this.swipeEnabled = swipeEnabled;
	}

	public Boolean getRequireNavConfirm() {
		return requireNavConfirm;
	}

	public void setRequireNavConfirm(Boolean requireNavConfirm) {
		this.requireNavConfirm = requireNavConfirm;
	}

	public Boolean getOpenInApp() {
		return openInApp;
	}

	public void setOpenInApp(Boolean openInApp) {
		this.openInApp = openInApp;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public Boolean getAutoPlayStopAtLast() {
		return autoPlayStopAtLast;
	}

	public void setAutoPlayStopAtLast(Boolean autoPlayStopAtLast) {
		this.autoPlayStopAtLast = autoPlayStopAtLast;
	}

	/**
	 * The four limit fields are independent Doubles: nothing checks that upLimit and downLimit, or
	 * leftLimit and rightLimit, form a valid range, and NaN or infinities are stored as given,
	 * though Gson's default settings refuse to serialize such values.
	 */
	public Double getUpLimit() {
		return upLimit;
	}

	public void setUpLimit(Double upLimit) {
		this.upLimit = upLimit;
	}

	public Double getDownLimit() {
		return downLimit;
	}

	public void setDownLimit(Double downLimit) {
		this.downLimit = downLimit;
	}

	public Double getLeftLimit() {
		return leftLimit;
	}

	public void setLeftLimit(Double leftLimit) {
		this.leftLimit = leftLimit;
	}

	public Double getRightLimit() {
		return rightLimit;
	}

	public void setRightLimit(Double rightLimit) {
		this.rightLimit = rightLimit;
	}

	public Double getRotX() {
		return rotX;
	}

	public void setRotX(Double rotX) {
		this.rotX = rotX;
	}

	public Double getRotY() {
		return rotY;
	}

	public void setRotY(Double rotY) {
		this.rotY = rotY;
	}

	public Double getFov() {
		return fov;
	}

	public void setFov(Double fov) {
		this.fov = fov;
	}

	/**
	 * fovMin, fov and fovMax are stored separately, so fovMin <= fov <= fovMax is not enforced
	 * here; for example fov 120 with fovMax 90 is accepted unchanged.
	 */
	public Double getFovMin() {
		return fovMin;
	}

	public void setFovMin(Double fovMin) {
		this.fovMin = fovMin;
	}

	public Double getFovMax() {
		return fovMax;
	}

	public void setFovMax(Double fovMax) {
		this.fovMax = fovMax;
	}

	public Boolean getRfov() {
		return rfov;
	}

	public void setRfov(Boolean rfov) {
		this.rfov = rfov;
	}

	public Double getDelay() {
		return delay;
	}

	public void setDelay(Double delay) {
		this.delay = delay;
	}

	public Boolean getUseTransparentBackground() {
		return useTransparentBackground;
	}

	public void setUseTransparentBackground(Boolean useTransparentBackground) {
		this.useTransparentBackground = useTransparentBackground;
	}

	public Boolean getStopAtEnd() {
		return stopAtEnd;
	}

	public void setStopAtEnd(Boolean stopAtEnd) {
		this.stopAtEnd = stopAtEnd;
	}

	public Integer getTargetType() {
		return targetType;
	}

	public void setTargetType(Integer targetType) {
		this.targetType = targetType;
	}

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public String getTargetPid() {
		return targetPid;
	}

	public void setTargetPid(String targetPid) {
		this.targetPid = targetPid;
	}

	/**
	 * Returns the class object itself, not an instance, and the same value whatever the bean's
	 * fields hold, so creating or looking up the manager is left to the caller. With no field
	 * behind it, it plays no part in Gson's field-based serialization.
	 */
	public Class<? extends InteractiveResourceManager> getResourceManager() {
		return InteractiveResourceManager.class;
	}

	public Double getTime() {
		return time;
	}

	public void setTime(Double time) {
		this.time = time;
	}

	public Boolean getContinuePlayingInBackground() {
		return continuePlayingInBackground;
	}

	public void setContinuePlayingInBackground(Boolean continuePlayingInBackground) {
		this.continuePlayingInBackground = continuePlayingInBackground;
	}

	public Boolean getHiddenUntilTriggered() {
		return hiddenUntilTriggered;
	}

	public void setHiddenUntilTriggered(Boolean hiddenUntilTriggered) {
		this.hiddenUntilTriggered = hiddenUntilTriggered;
	}

	public Boolean getAllowPause() {
		return allowPause;
	}

	public void setAllowPause(Boolean allowPause) {
		this.allowPause = allowPause;
	}

	public Boolean getHideWhenFinishedPlaying() {
		return hideWhenFinishedPlaying;
	}

	public void setHideWhenFinishedPlaying(Boolean hideWhenFinishedPlaying) {
		this.hideWhenFinishedPlaying = hideWhenFinishedPlaying;
	}

	public Boolean getReverseDirection() {
		return reverseDirection;
	}

	public void setReverseDirection(Boolean reverseDirection) {
		this.reverseDirection = reverseDirection;
	}

	/**
	 * Like the other Boolean flags, toggle has three states, null, true and false, and only
	 * callers that check for null first can tell unset from false.
	 */
	public Boolean getToggle() {
		return toggle;
	}

	public void setToggle(Boolean toggle) {
		this.toggle = toggle;
	}
}
