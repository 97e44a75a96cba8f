// Stand-in for the host: the server application singleton (scheduler, directories, callbacks,
// startup listeners).
package org.hyperic.hq.application;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HQApp {
    /** Settings naming the directories; they default under target/. */
    public static final String RESOURCE_DIR_PROP = "hq.resourceDir";
    public static final String WEB_DIR_PROP = "hq.webDir";

    private static final HQApp INSTANCE = new HQApp();

    private final Scheduler _scheduler = new Scheduler(4);
    private final Map<Class, List<Object>> _callbacks = new HashMap<Class, List<Object>>();
    private final List<StartupListener> _startupListeners = new ArrayList<StartupListener>();

    public static HQApp getInstance() {
        return INSTANCE;
    }

    public Scheduler getScheduler() {
        return _scheduler;
    }

    public File getResourceDir() {
        return new File(System.getProperty(RESOURCE_DIR_PROP, "target/hq/resources"));
    }

    public File getWebAccessibleDir() {
        return new File(System.getProperty(WEB_DIR_PROP, "target/hq/web"));
    }

    public synchronized void registerCallbackListener(Class iface, Object listener) {
        if (!iface.isInstance(listener)) {
            throw new IllegalArgumentException(listener + " is not a " + iface.getName());
        }
        _callbacks.computeIfAbsent(iface, k -> new ArrayList<Object>()).add(listener);
    }

    /** The listeners registered for iface, in registration order. */
    public synchronized List getCallbackListeners(Class iface) {
        List<Object> l = _callbacks.get(iface);
        return l == null ? new ArrayList() : new ArrayList<Object>(l);
    }

    /**
     * The host's way to call the registered listeners: a call on the returned object is made on
     * every listener of iface in turn; the first that throws stops the call.
     */
    public <T> T getCallbackObj(final Class<T> iface) {
        return iface.cast(Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface },
            (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object res = null;
                for (Object l : getCallbackListeners(iface)) {
                    try {
                        res = method.invoke(l, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
                return res;
            }));
    }

    public synchronized void addStartupListener(StartupListener l) {
        _startupListeners.add(l);
    }

    /** Starts the registered listeners in order; the first that throws stops the start. */
    public void runStartupListeners() {
        List<StartupListener> ls;
        synchronized (this) {
            ls = new ArrayList<StartupListener>(_startupListeners);
        }
        for (StartupListener l : ls) {
            l.hqStarted();
        }
    }
}
