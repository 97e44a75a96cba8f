// Stand-in for the host: the base of the Hibernate DAOs.
package org.hyperic.hq.dao;

import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.host.HostDb;

public abstract class HibernateDAO {
    private final Class persistentClass;

    protected HibernateDAO(Class persistentClass, DAOFactory f) {
        this.persistentClass = persistentClass;
    }

    protected Session getSession() {
        return HostDb.session();
    }

    /** The entity with this id; ObjectNotFoundException if there is none. */
    public Object findById(Integer id) {
        Object o = getSession().get(persistentClass, id);
        if (o == null) {
            throw new ObjectNotFoundException(id, persistentClass.getName());
        }
        return o;
    }

    public void save(Object entity) {
        getSession().saveOrUpdate(entity);
    }

    public void remove(Object entity) {
        getSession().delete(entity);
    }
}
