// Stand-in for the host: base of typed enumerations with a code and a (localized) description.
package org.hyperic.util;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class HypericEnum implements Serializable {
    private static final Map _byClass = new HashMap();

    private final Class _enumClass;
    private final int _code;
    private final String _description;
    private final String _localeProp;
    private transient ResourceBundle _bundle;

    protected HypericEnum(Class enumClass, int code, String description, String localeProp,
                          ResourceBundle bundle) {
        _enumClass = enumClass;
        _code = code;
        _description = description;
        _localeProp = localeProp;
        _bundle = bundle;
        synchronized (_byClass) {
            List all = (List) _byClass.get(enumClass);
            if (all == null) {
                all = new ArrayList();
                _byClass.put(enumClass, all);
            }
            if (findByCode(enumClass, code) != null) {
                throw new IllegalStateException("Duplicate code " + code + " for "
                                                + enumClass.getName());
            }
            all.add(this);
        }
    }

    public int getCode() {
        return _code;
    }

    /** The bundle's text for the locale property if there is one, else the given description. */
    public String getDescription() {
        if (_bundle != null && _localeProp != null) {
            try {
                return _bundle.getString(_localeProp);
            } catch (MissingResourceException e) {
                // fall back to the plain description
            }
        }
        return _description;
    }

    public static List getAll(Class enumClass) {
        synchronized (_byClass) {
            List all = (List) _byClass.get(enumClass);
            return all == null ? Collections.EMPTY_LIST
                               : Collections.unmodifiableList(new ArrayList(all));
        }
    }

    /** The instance of enumClass with the code, or null if there is none. */
    public static HypericEnum findByCode(Class enumClass, int code) {
        synchronized (_byClass) {
            List all = (List) _byClass.get(enumClass);
            if (all != null) {
                for (Iterator i = all.iterator(); i.hasNext();) {
                    HypericEnum e = (HypericEnum) i.next();
                    if (e._code == code) {
                        return e;
                    }
                }
            }
            return null;
        }
    }

    protected Object readResolve() throws ObjectStreamException {
        try {
            // make sure the enum's class has initialized its instances
            Class.forName(_enumClass.getName(), true, _enumClass.getClassLoader());
        } catch (ClassNotFoundException e) {
            // the class was just deserialized, so it is loadable
        }
        HypericEnum e = findByCode(_enumClass, _code);
        return e == null ? this : e;
    }

    public String toString() {
        String desc = getDescription();
        return desc == null ? String.valueOf(_code) : desc;
    }
}
