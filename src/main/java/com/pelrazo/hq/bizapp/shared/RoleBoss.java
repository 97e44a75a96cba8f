package com.pelrazo.hq.bizapp.shared;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;

import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Operation;
import org.hyperic.hq.authz.server.session.RoleCalendarType;
import org.hyperic.hq.authz.shared.AuthzDuplicateNameException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.RoleValue;
import org.hyperic.hq.authz.values.OwnedRoleValue;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

/** 
 * @ejb:bean name="RoleBoss"
 *      jndi-name="ejb/bizapp/RoleBoss"
 *      local-jndi-name="LocalRoleBoss"
 *      view-type="both"
 */
public interface RoleBoss extends javax.ejb.EJBObject {

    // Roles

    /**
     * @ejb:interface-method
     */
    public void addRolesForSubject(Integer sessionID, AuthzSubject subject,
                                   Integer[] roleIds)
        throws FinderException, PermissionException, 
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRoles(Integer sessionID,
                                           Integer[] roleIds,
                                           PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRoles(Integer sessionID, PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRolesForSubject(Integer sessionID,
                                                     Integer subjectId)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRolesForSubject(Integer sessionID, 
                                                     Integer subjectId,
                                                     PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRolesForSubject(Integer sessionID,
                                                     Integer[] roleIds,
                                                     PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getNonSystemOwnedRolesForSubject(Integer sessionID,
                                                     Integer subjectID,
                                                     Integer[] roleIds,
                                                     PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void removeRolesForSubject(Integer sessionID,
                                      AuthzSubject subject,
                                      Integer[] roleIds)
        throws FinderException, PermissionException, 
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public OwnedRoleValue createRole(Integer sessionID,
                                     RoleValue role,
                                     Operation[] ops,
                                     Integer[] subjectIds,
                                     Integer[] groupIds)
        throws FinderException, CreateException, PermissionException, 
        SessionTimeoutException, SessionNotFoundException, 
        AuthzDuplicateNameException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void saveRole(Integer sessionID, RoleValue role)
        throws FinderException, PermissionException, 
        SessionTimeoutException, SessionNotFoundException, 
        AuthzDuplicateNameException, java.rmi.RemoteException; 
    
    /**
     * @ejb:interface-method
     */
    public void saveNotificationCalendar(Integer sessionID,
    		                             	Integer roleId,
                                            boolean[] days,
                                            int[] hours,
                                            int[] minutes,
                                            RoleCalendarType calendarType)
								throws SessionNotFoundException, 
									   SessionTimeoutException, 
									   PermissionException, 
									   java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public Collection getRoleCalendar(Integer sessionID, Integer roleId, RoleCalendarType calendarType) 
    		throws java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public void setOperationsForRole(Integer sessionID,
                                     RoleValue role,
                                     Operation[] ops)
        throws FinderException, PermissionException, 
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public void addSubjectsForRole(Integer sessionID, RoleValue role,
                                   Integer[] subjectIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void removeSubjectsForRole(Integer sessionID, RoleValue role,
                                      Integer[] subjectIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public void addResourceGroupsForRole(Integer sessionID, RoleValue role,
                                         Integer[] groupIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void addResourceGroupForRoles(Integer sessionID,
                                         Integer groupId,
                                         Integer[] roleIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void removeResourceGroupsForRole(Integer sessionID,
                                            RoleValue role,
                                            Integer[] groupIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void removeResourceGroupRoles(Integer sessionID,
                                         Integer groupId,
                                         Integer[] roleIds)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public void changeOwnerForRole(Integer sessionID,
                                   RoleValue roleValue,
                                   AuthzSubject subject)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getAvailableSubjectsForRole(Integer sessionID, Integer roleId,
                                             	Integer[] groupIds,
                                             	PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public OwnedRoleValue findRole(Integer sessionID, Integer roleId)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getSubjectsForRole(Integer sessionID, Integer roleId,
                                       PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * Get all roles that the given group is a member of
     * @ejb:interface-method
     */
    public PageList getRolesForGroup(Integer sessionId, Integer resourceGroupId, PageControl pc)
        throws SessionNotFoundException, 
               SessionTimeoutException, 
               PermissionException, 
               FinderException, java.rmi.RemoteException;

    /**
     * Get all roles that the given group is not a member of
     * @ejb:interface-method
     */
    public PageList getAvailableRolesForGroup(Integer sessionId, Integer resourceGroupId,
                                              Integer[] roleIds, PageControl pc)
        throws SessionNotFoundException, 
               SessionTimeoutException, 
               PermissionException, FinderException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getRolesById(Integer sessionID, Integer[] roleIds,
                                 PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getAvailableRolesForSubject(Integer sessionID, Integer subjectId,
                                                Integer[] roleIds,
                                                PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public List getRolesForSubject(Integer sessionID, Integer subjectId)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        CreateException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public void removeRoles(Integer sessionID, Integer[] ids)
        throws RemoveException, PermissionException,
        SessionTimeoutException, SessionNotFoundException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getAvailableResourceGroupsForRole(Integer sessionID,
                                                      Integer roleId,
                                                      Integer[] groupIds,
                                                      PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public PageList getResourceGroupsForRole(Integer sessionID, Integer roleId,
                                             PageControl pc)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public Map getAllOperations(Integer sessionID)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public List getPermissions(Integer sessionID)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public Operation getAdminOperation(Integer sessionID)
        throws SessionNotFoundException, SessionTimeoutException, 
               PermissionException, FinderException, java.rmi.RemoteException;
    
    /**
     * @ejb:interface-method
     */
    public Operation getRoleAdminOperation(Integer sessionID, Map resources)
        throws SessionNotFoundException, SessionTimeoutException, 
        PermissionException, FinderException, java.rmi.RemoteException;

    /**
     * Get the operations the subject has which can be used to administer a
     * role
     * @ejb:interface-method
     */
    public List getRoleOperations(Integer sessionID, Integer roleId)
        throws FinderException, PermissionException,
        SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public List getAllRoles(Integer sessionId, PageControl pc)
        throws FinderException, SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    public List getAllRoles(Integer sessionId)
        throws FinderException, SessionTimeoutException, SessionNotFoundException,
        java.rmi.RemoteException;
}
