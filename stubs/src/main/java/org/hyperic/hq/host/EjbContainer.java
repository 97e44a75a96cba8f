// Stand-in for the host: the EJB container that deploys the module's META-INF/ejb-jar.xml.
package org.hyperic.hq.host;

import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Binds each session bean's local home under its local home's JNDI_NAME and its home under its
 * home's JNDI_NAME. create() on a home gives a proxy of the bean's local or remote interface;
 * each create() makes a new bean instance (setSessionContext when it has one, then ejbCreate),
 * and every call on the proxy runs inside a transaction (see Beans).
 */
public final class EjbContainer {
    private EjbContainer() {}

    public static void deploy(Context ctx) throws Exception {
        InputStream in = EjbContainer.class.getClassLoader().getResourceAsStream("META-INF/ejb-jar.xml");
        if (in == null) {
            throw new IllegalStateException("META-INF/ejb-jar.xml not found");
        }
        Document doc;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            doc = f.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
        NodeList beans = doc.getElementsByTagName("session");
        for (int i = 0; i < beans.getLength(); i++) {
            Element b = (Element) beans.item(i);
            Class<?> beanClass = load(text(b, "ejb-class"));
            bind(ctx, text(b, "local-home"), text(b, "local"), beanClass);
            bind(ctx, text(b, "home"), text(b, "remote"), beanClass);
        }
    }

    private static void bind(Context ctx, String home, String iface, Class<?> beanClass)
        throws Exception {
        if (home == null || iface == null) {
            return;
        }
        Class<?> homeClass = load(home);
        Class<?> ifaceClass = load(iface);
        String name = (String) homeClass.getField("JNDI_NAME").get(null);
        Object homeProxy = Proxy.newProxyInstance(homeClass.getClassLoader(),
            new Class[] { homeClass }, new HomeHandler(ifaceClass, beanClass));
        ctx.rebind(name, homeProxy);
    }

    private static Class<?> load(String name) throws ClassNotFoundException {
        return Class.forName(name.trim(), true, EjbContainer.class.getClassLoader());
    }

    private static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? null : l.item(0).getTextContent().trim();
    }

    /** A new bean instance, set up as the container does. */
    static Object newBean(Class<?> beanClass) throws Exception {
        Object bean = beanClass.getDeclaredConstructor().newInstance();
        for (Method m : beanClass.getMethods()) {
            if (m.getName().equals("setSessionContext") && m.getParameterTypes().length == 1) {
                m.invoke(bean, new Object[] { null });
            }
        }
        try {
            Method create = beanClass.getMethod("ejbCreate");
            create.invoke(bean);
        } catch (NoSuchMethodException e) {
            // no ejbCreate: nothing to call
        }
        return bean;
    }

    private static final class HomeHandler implements InvocationHandler {
        private final Class<?> _iface;
        private final Class<?> _beanClass;

        HomeHandler(Class<?> iface, Class<?> beanClass) {
            _iface = iface;
            _beanClass = beanClass;
        }

        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
            if (m.getDeclaringClass() == Object.class) {
                if (m.getName().equals("equals")) return proxy == args[0];
                if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
                return "home of " + _beanClass.getName();
            }
            if (!m.getName().equals("create")) {
                throw new UnsupportedOperationException("home method " + m.getName());
            }
            try {
                return Beans.host(_iface, newBean(_beanClass));
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
