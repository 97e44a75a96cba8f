// Stand-in for the host: the EJB container's call rule for beans and the core's managers.
package org.hyperic.hq.host;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import org.hibernate.Transaction;

/**
 * Runs calls inside a transaction: a call from outside any transaction begins one, commits it on
 * return and rolls it back on a runtime exception or error; a nested call joins the open one.
 * Checked exceptions pass through unwrapped (and commit, as the container does).
 */
public final class Beans {
    private Beans() {}

    /** A proxy of iface whose calls go to impl, each inside a transaction. */
    @SuppressWarnings("unchecked")
    public static <T> T host(Class<T> iface, final Object impl) {
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class[] { iface },
            new InvocationHandler() {
                public Object invoke(Object proxy, final Method m, final Object[] args) throws Throwable {
                    if (m.getDeclaringClass() == Object.class) {
                        if (m.getName().equals("equals")) return proxy == args[0];
                        if (m.getName().equals("hashCode")) return System.identityHashCode(proxy);
                        return impl.toString();
                    }
                    final Method target = findTarget(impl.getClass(), m);
                    return inTx(new Callable<Object>() {
                        public Object call() throws Exception {
                            try {
                                return target.invoke(impl, args);
                            } catch (InvocationTargetException e) {
                                Throwable c = e.getCause();
                                if (c instanceof Exception) throw (Exception) c;
                                throw (Error) c;
                            }
                        }
                    });
                }
            });
    }

    /** The impl's method for an interface method; an EJB view's remove() is the bean's ejbRemove. */
    static Method findTarget(Class<?> c, Method m) throws NoSuchMethodException {
        boolean ejbRemove = m.getName().equals("remove") && m.getParameterTypes().length == 0
            && (m.getDeclaringClass() == javax.ejb.EJBObject.class
                || m.getDeclaringClass() == javax.ejb.EJBLocalObject.class);
        Method t = ejbRemove ? c.getMethod("ejbRemove") : c.getMethod(m.getName(), m.getParameterTypes());
        t.setAccessible(true);
        return t;
    }

    /** Runs work inside a transaction (joining the open one, if any). */
    public static <T> T inTx(Callable<T> work) throws Exception {
        org.hibernate.Session s = HostDb.session();
        if (s.getTransaction() != null && s.getTransaction().isActive()) {
            return work.call();
        }
        Transaction tx = s.beginTransaction();
        boolean ok = false;
        try {
            T res = work.call();
            ok = true;
            return res;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            ok = true; // checked exceptions commit, as the container does
            throw e;
        } finally {
            if (tx.isActive()) {
                if (ok) tx.commit(); else tx.rollback();
            }
        }
    }

    /** inTx for work that throws nothing checked. */
    public static <T> T run(Callable<T> work) {
        try {
            return inTx(work);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
