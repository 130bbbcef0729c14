package com.velsalia.carla.manager;

import com.velsalia.carla.controller.CarlaApplication;
import com.velsalia.carla.resourcemanager.ResourceHandle;
import com.velsalia.carla.resourcemanager.ResourceManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Resolves a page's resource ids against the model's current file folder.
 */
public class HzCarlaResourceManager extends ResourceManager{

    //General patterns to identify a network path.
    private static final String []NETWORK_PATTERN  = {"www",".com","http",".net",".edu", ".html", ".htm"};
    
    @Override
    public ResourceHandle getResource(long currentPage, long currentChildPage, long issueId, long volumeId, Collection<String>resourceIds) {

        ResourceHandle rg = new ResourceHandle();
        rg.setPageGroupNumber(currentPage);
        rg.setChildPageNumber(currentChildPage);
        rg.setIssueId(issueId);
        rg.setVolumeId(volumeId);
        
        Map <String,String>outputMap = new HashMap<String, String>();
        // A null collection yields a handle with page info and no entries. Duplicate ids collapse
        // into one entry.
        if (resourceIds!=null){
            Iterator<String>itr = resourceIds.iterator();
            
            while (itr.hasNext()){
                String sourceId = itr.next();
                
                //DETECT NETWORK PATH...
                if (isNetworkPath(sourceId)){
                    //network-like paths are prefixed with the file:// protocol and the current file folder,
                    //unless they already name their protocol, as a web address does
                    String parentDir = "file://"+CarlaApplication.getInstance().getModel().getCurrentFileFolder();

                    outputMap.put(sourceId, sourceId.contains("://") ? sourceId : parentDir+sourceId);
                }else{
                    //local resources are resolved against the current file folder
                    outputMap.put(sourceId, CarlaApplication.getInstance().getModel().getCurrentFileFolder()+sourceId);
                }
                
            }
        }
        rg.putAll(outputMap);
        return rg;
    }
    
    /**
     * path must not be null.
     */
    private boolean isNetworkPath(String path){
        for (String pattern:NETWORK_PATTERN){
            if (path.contains(pattern)){
                return true;
            }
        }
        return false;
    }

}
