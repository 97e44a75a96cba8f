// Stand-in for the host: the base of the measurement session beans.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;

public abstract class SessionEJB {
    protected MeasurementDAO getMeasurementDAO() {
        return new MeasurementDAO(DAOFactory.getDAOFactory());
    }

    protected BaselineDAO getBaselineDAO() {
        return new BaselineDAO(DAOFactory.getDAOFactory());
    }

    protected Resource getResource(AppdefEntityID aeid) {
        return ResourceManagerEJBImpl.getOne().findResource(aeid);
    }

    /** Throws unless the subject may modify the entity's resource (see PermissionManager). */
    protected void checkModifyPermission(Integer subjectId, AppdefEntityID aeid)
        throws PermissionException {
        PermissionManagerFactory.getInstance().checkModifyPermission(
            AuthzSubjectManagerEJBImpl.getOne().getSubjectById(subjectId), getResource(aeid));
    }
}
