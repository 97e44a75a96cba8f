/*
 * Holds, in final fields, a resource together with its appdef value, an availability figure and an
 * alert count, and renders them as a JSON object under five fixed keys. The name, type and id are
 * read from the resource, while the description is read from the appdef value.
 */
package com.pelrazo.hq.bizapp.shared;

import org.hyperic.hq.appdef.shared.AppdefResourceValue;
import org.hyperic.hq.authz.server.session.Resource;
import org.json.JSONException;
import org.json.JSONObject;

public class ResourceMemberItem {
    
    private final Resource _resource;
    private final Double _availVal;
    private final Integer _alertCount;
    private final AppdefResourceValue _arv;
    private final static String KEY_NAME     = "name";
    private final static String KEY_DESC     = "description";
    private final static String KEY_AVAIL    = "availability";
    private final static String KEY_TYPE     = "type";
    private final static String KEY_ALERT    = "noOfAlerts";
        
    public ResourceMemberItem(Resource res, AppdefResourceValue arv, 
                              Double availVal, Integer alertCount) {
        _resource   = res;
        _availVal   = availVal;
        _alertCount = alertCount;
        _arv        = arv;
    }
    
    /**
     * Reads from the appdef value rather than the resource, so arv must be non-null for this
     * getter and for toJSON.
     */
    public String getResourceDesc() {
        return _arv.getDescription();
    }
    
    public String getResourceType() {
        return _resource.getResourceType().getName();
    }
    
    public String getResourceName() {
        return _resource.getName();
    }
    
    public Integer getResourceId() {
        return _resource.getId();
    }
    
   
    public Integer getAlertCount() {
        return _alertCount;
    }
    
    public Double getAvailVal() {
        
        return _availVal;
    }
    
    /**
     * Keys are added in order name, description, availability, type, alert count; if put throws
     * partway, the object is returned with the keys added so far instead of an error. With
     * org.json, put with a null value removes the key, so a null availability or alert count is
     * simply absent from the output.
     */
    public JSONObject toJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_NAME,  getResourceName());
            obj.put(KEY_DESC,  getResourceDesc());
            obj.put(KEY_AVAIL, getAvailVal());
            obj.put(KEY_TYPE,  getResourceType());
            obj.put(KEY_ALERT, getAlertCount());
            return obj;
        } catch (JSONException jsone) {
           return obj;
        }
    }
}
