// Stand-in for the host: a set of string-valued config properties, encodable to bytes.
package org.hyperic.util.config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class ConfigResponse implements Serializable {
    private static final int FORMAT_VERSION = 1;

    private final Map _values = new TreeMap();

    public ConfigResponse() {
    }

    public ConfigResponse(Map values) {
        for (Iterator i = values.entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            setValue(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
        }
    }

    public String getValue(String key) {
        return (String) _values.get(key);
    }

    public String getValue(String key, String defaultValue) {
        String v = getValue(key);
        return v == null ? defaultValue : v;
    }

    /** Sets the value; a null value removes the key. */
    public void setValue(String key, String value) {
        if (value == null) {
            _values.remove(key);
        } else {
            _values.put(key, value);
        }
    }

    public byte[] encode() throws EncodingException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(FORMAT_VERSION);
            out.writeInt(_values.size());
            for (Iterator i = _values.entrySet().iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry) i.next();
                out.writeUTF((String) e.getKey());
                out.writeUTF((String) e.getValue());
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new EncodingException("Unable to encode config: " + e.getMessage(), e);
        }
    }

    public static ConfigResponse decode(byte[] data) throws EncodingException {
        if (data == null) {
            throw new EncodingException("No config data to decode");
        }
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            int version = in.readInt();
            if (version != FORMAT_VERSION) {
                throw new EncodingException("Unknown config format version " + version);
            }
            int n = in.readInt();
            if (n < 0) {
                throw new EncodingException("Bad config entry count " + n);
            }
            ConfigResponse res = new ConfigResponse();
            for (int i = 0; i < n; i++) {
                String key = in.readUTF();
                res.setValue(key, in.readUTF());
            }
            if (in.read() != -1) {
                throw new EncodingException("Trailing bytes after config data");
            }
            return res;
        } catch (IOException e) {
            throw new EncodingException("Unable to decode config: " + e.getMessage(), e);
        }
    }

    public boolean equals(Object o) {
        return o instanceof ConfigResponse && _values.equals(((ConfigResponse) o)._values);
    }

    public int hashCode() {
        return _values.hashCode();
    }

    public String toString() {
        return _values.toString();
    }
}
