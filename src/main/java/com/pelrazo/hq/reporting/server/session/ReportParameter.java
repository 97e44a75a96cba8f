/*
 * An immutable, serializable record of one prompting report parameter: its name, description and
 * value type. toJSON turns it into an object with name, description and type keys.
 */
package com.pelrazo.hq.reporting.server.session;

import java.io.Serializable;

import org.hyperic.hq.common.SystemException;
import org.hyperic.util.json.JSON;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportParameter implements Serializable, JSON {
    private String _name;
    private String _description;
    private String _valueClassName;
    private Class  _valueClass;

    ReportParameter(String name, String description, 
                    String valueClassName, Class valueClass) 
    {
        _name = name;
        _description = description;
        _valueClassName = valueClassName;
        _valueClass = valueClass;
    }

    public String getName() {
        return _name;
    }

    public String getDescription() {
        return _description;
    }

    public String getValueClassName() {
        return _valueClassName;
    }

    public Class getValueClass() {
        return _valueClass;
    }

    /**
     * Strips tabs, newlines, form feeds and carriage returns, so "Start\nDate" becomes
     * "StartDate". toJSON still uses the raw name.
     */
    public String getJsonName() {
        return _name.replaceAll("[\t\n\f\r]+", "");
    }

    public JSONObject toJSON() {
        try {
            return new JSONObject().put("name", _name).
                put("description", _description).
                put("type",_valueClassName);
        } catch (JSONException e) {
            // A JSONException here is rethrown as an unchecked SystemException.
            throw new SystemException(e);
        }
    }

    public String toString() {
        return new StringBuffer().append("[name='").
            append(getName()).append("' ").
            append("description='").append(getDescription()).
            append("']").toString();
    }

}
