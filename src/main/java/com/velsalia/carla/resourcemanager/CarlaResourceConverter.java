package com.velsalia.carla.resourcemanager;

import com.velsalia.carla.factory.ResourceManagerFactory;
import com.velsalia.carla.model.PageBean;

import java.util.Hashtable;
import java.util.List;

/**
 * Keeps track of page and interactivity resources and replaces their values
 * with the ones of an available resource.
 */
public class CarlaResourceConverter {
	/**
	 * Resource id lists keyed by orientation, page number and child page
	 * number.
	 */
	private Hashtable<String, List<String>> resourceMap = null;

	/**
	 * Mapping from the key of a current resource value to its clean resource
	 * key.
	 */
	private Hashtable<String, String> resourceKeyStore = null;
	
	/**
	 * Shared by getKey and getIdListKey; both reset its length before building a key.
	 */
	private StringBuffer resourceKey;
	
	/**
	 * Moves the entry stored under path to newPath, keeping activePath as its clean key. Removal
	 * comes before insertion so that when path equals newPath the entry is kept. Does nothing if
	 * any of the three strings is null.
	 */
	public void updateResourceKey(int pageNumber, int childPageNumber, String activePath, String path, String newPath, int interactivityId) {
		if (activePath != null && path != null && newPath != null) {
			if (getResourceKeyStore() == null) {
				setResourceKeyStore(new Hashtable<String, String>());
			}
			getResourceKeyStore().remove(getKey(pageNumber, childPageNumber, interactivityId, path));
			getResourceKeyStore().put(getKey(pageNumber, childPageNumber, interactivityId, newPath), activePath);
		}
	}

	/**
	 * Returns the available resource for beforeValue, or beforeValue itself when none is found.
	 * Returns null when beforeValue is null or no key has been registered yet.
	 */
	public String getValue(ResourceHandle sourceData, int pageNumber, int childPageNumber, String beforeValue, int interactivityId) {
		if (null == getResourceKeyStore() || beforeValue == null){
			beforeValue = null;
		}
		else {
			// Build the key of the current value
			String previousKey = getKey(pageNumber, childPageNumber, interactivityId, beforeValue);
			
			// Look up the clean key stored for the current value. A name met again on the page was
			// re-keyed by its first occurrence, so it stands for itself.
			String cleanKey = getResourceKeyStore().get(previousKey);
			if (cleanKey == null)
				cleanKey = beforeValue;
			
			// Look up the resource for the clean key.
			String toRet = sourceData.getResourceMap().get(cleanKey);
					
			// Re-keys the entry under the returned value so a later lookup of the replaced value
			// reaches the same clean key; skipped when toRet is null.
			updateResourceKey(pageNumber, childPageNumber, cleanKey, beforeValue, toRet, interactivityId);
					
			/**
			 * Make sure that the resource is available before we fulfill
			 * and augment the resource requested.
			 */
			if ( null != toRet)
				beforeValue = toRet;
		}
		
		return beforeValue;
	}
	
	/**
	 * Example: page 3, child page 1, id 42 and value "a.png" give "3_1_42_a.png".
	 */
	private String getKey(int pageNumber, int childPageNumber, int interactivityId, String value) {
		if (getResourceKey() == null) {
			setResourceKey(new StringBuffer());
		}
		getResourceKey().setLength(0);
		getResourceKey().append(pageNumber);
		getResourceKey().append("_");
		getResourceKey().append(childPageNumber);
		getResourceKey().append("_");
		getResourceKey().append(interactivityId);
		getResourceKey().append("_");
		getResourceKey().append(value);
		
		return getResourceKey().toString();
	}
	
	/**
	 * Example: orientation 1, group 3 and child page 0 give "1_3_0".
	 */
	private String getIdListKey(int orientation, int pageGroupnumber, int childPageNumber) {
		if (getResourceKey() == null) {
			setResourceKey(new StringBuffer());
		}
		getResourceKey().setLength(0);
		getResourceKey().append(orientation);
		getResourceKey().append("_");
		getResourceKey().append(pageGroupnumber);
		getResourceKey().append("_");
		getResourceKey().append(childPageNumber);
		
		return getResourceKey().toString();
	}
	
	/**
	 * Returns null when nothing has been stored yet or the key is absent.
	 */
	public List<String> getIdList(int orientation, int pageGroupnumber, int childPageNumber) {
		return (getResourceMap() == null ? null : getResourceMap().get(getIdListKey(orientation, pageGroupnumber, childPageNumber)));
	}
	
	public List<String> generateIdList(int pageNumber, int childPageNumber, PageBean page) {
		PageResourceManager manager = ResourceManagerFactory.getResourceManager(page);
		return manager.getResourceId(pageNumber, childPageNumber);
	}
	
	public void populatePage(int pageNumber, int childPageNumber, PageBean page, ResourceHandle sourceData) {
		PageResourceManager manager = ResourceManagerFactory.getResourceManager(page);
		manager.populatePage(sourceData, pageNumber, childPageNumber);
	}
	
	/**
	 * A null list is not stored; a second call with the same key replaces the earlier list.
	 */
	public void storeIdList(int orientation, int pageGroupnumber, int childPageNumber, List<String> idList) {
		if (idList != null) {
			if (getResourceMap() == null) {
				setResourceMap(new Hashtable<String, List<String>>());
			}
			getResourceMap().put(getIdListKey(orientation, pageGroupnumber, childPageNumber), idList);
		}
	}
	
	public Hashtable<String, List<String>> getResourceMap() {
		return resourceMap;
	}

	public void setResourceMap(Hashtable<String, List<String>> resourceMap) {
		this.resourceMap = resourceMap;
	}

	public Hashtable<String, String> getResourceKeyStore() {
		return resourceKeyStore;
	}

	public void setResourceKeyStore(Hashtable<String, String> resourceKeyStore) {
		this.resourceKeyStore = resourceKeyStore;
	}

	public StringBuffer getResourceKey() {
		return resourceKey;
	}

	public void setResourceKey(StringBuffer resourceKey) {
		this.resourceKey = resourceKey;
	}
	
	/**
	 * Empties both maps but keeps them allocated.
	 */
	public void clearAll() {
		if (getResourceKeyStore() != null) {
			getResourceKeyStore().clear();
		}
		if (getResourceMap() != null) {
			getResourceMap().clear();
		}
	}
}
