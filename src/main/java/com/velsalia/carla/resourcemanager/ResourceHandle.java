/*
 * Carries the outcome of fetching resources for one page: its group, child page, issue and volume
 * numbers, a table from resource names to their available values, an error message and a status
 * code. CarlaResourceConverter.getValue reads the table to swap names for values. The is-methods
 * test the status code against the four constants.
 */
package com.velsalia.carla.resourcemanager;

import java.util.Hashtable;
import java.util.Map;

public class ResourceHandle {
	/**
	 * Status codes matched by the is-methods; a handle whose code is never set holds 0 and matches
	 * none of them.
	 */
	public static final int RESOURCE_AVAILABLE	= 1;
	public static final int RESOURCE_DOWNLOADING= 2;
	public static final int RESOURCE_OFFLINE 	= 3;						
	public static final int RESOURCE_ERROR 		= 4;
	
	private long pageGroupNumber = 0;
	private long childPageNumber = 0;
	private long issueId = 0;
	private long volumeId = 0;
	
	/*
	 * Map of resource keys to the available resource values.
	 */
	private Hashtable<String, String> resourceMap;
	
	/**
	 * For transferring any errors encountered during resource processing.
	 */
	private String errorMessage = "";
	
	/**
	 * Error codes are as follows:
	 * 1: Resource available
	 * 2: Resource downloading
	 * 3: Resource offline
	 * 4: Resource error
	 */
	private long errorCode;
	
	/**
	 * Constructor
	 */
	public ResourceHandle() {
		// Created eagerly, so getResourceMap is non-null on a new handle.
		resourceMap = new Hashtable<String, String>();
	}
	
	public void setPageGroupNumber(long pageGroupNumber) {
		this.pageGroupNumber = pageGroupNumber;
	}

	public long getPageGroupNumber() {
		return pageGroupNumber;
	}

	public void setChildPageNumber(long childPageNumber) {
		this.childPageNumber = childPageNumber;
	}

	public long getChildPageNumber() {
		return childPageNumber;
	}
	
	public void setIssueId(long issueId) {
		this.issueId = issueId;
	}

	public long getIssueId() {
		return issueId;
	}
	
	public void setVolumeId(long volumeId) {
		this.volumeId = volumeId;
	}

	public long getVolumeId() {
		return volumeId;
	}
	
	public void putAll(Map<String, String> inputMap) {
		if (resourceMap == null) {
			resourceMap = new Hashtable<String, String>();
		}
		// Entries with an existing key overwrite it; a null key or value in inputMap makes
		// Hashtable throw NullPointerException.
		resourceMap.putAll(inputMap);
	}
	
	public Hashtable<String, String> getResourceMap() {
		return resourceMap;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorCode(long errorCode) {
		this.errorCode = errorCode;
	}

	public long getErrorCode() {
		return errorCode;
	}
	
	public boolean isResourceAvailable() {
		// The long code is narrowed to int before it is compared with the constant.
		return (RESOURCE_AVAILABLE == (int) errorCode);
	}
	
	public boolean isResourceDownloading() {
		return (RESOURCE_DOWNLOADING == (int) errorCode);
	}
	
	public boolean isResourceOffline() {
		return (RESOURCE_OFFLINE == (int) errorCode);
	}
	
	public boolean isResourceError() {
		return (RESOURCE_ERROR == (int) errorCode);
	}
}
