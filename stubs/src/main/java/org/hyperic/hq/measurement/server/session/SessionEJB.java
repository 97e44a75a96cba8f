// Stand-in for the host: the base of the measurement session beans.
package org.hyperic.hq.measurement.server.session;

import org.hyperic.dao.DAOFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.PermissionException;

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

    /**
     * Throws unless the subject may modify the entity's measurements: the root subject may
     * modify every entity, any other subject only the entities whose resource it owns.
     */
    protected void checkModifyPermission(Integer subjectId, AppdefEntityID aeid)
        throws PermissionException {
        if (AuthzConstants.rootSubjectId.equals(subjectId)) {
            return;
        }
        Resource r = getResource(aeid);
        if (r == null || r.getOwner() == null || !r.getOwner().getId().equals(subjectId)) {
            throw new PermissionException("Subject " + subjectId + " may not modify " + aeid);
        }
    }
}
