package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import javax.ejb.EJBObject;
import javax.ejb.FinderException;

import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.VetoException;
import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.GroupException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.util.pager.PageControl;

/**
 * Remote interface for CbgGroupBoss.
 */
public interface CbgGroupBoss
    extends EJBObject
{
    /**
     * @return List of GroupCritterType
     */
    List getCritterTypes ()
            throws java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    ResourceGroup createResourceGroup (AuthzSubject who, String name, String description, int groupType, Collection roles, CritterList criteria)
        throws GroupDuplicateNameException, GroupCreationException, PermissionException, GroupException, RemoteException;

    /**
     * Get a list of proposed members
     * @param who
     * @param groupId
     * @return Collection of Resource
     * @ejb:interface-method
     */
    List getProposedResourcesToAdd(AuthzSubject who, Integer groupId)
        throws PermissionException, GroupException, java.rmi.RemoteException;


    /**
     * Get a list of resources that could be proposed for removal
     * from a given group, based on the dynamic criteria associated
     * with the group, and the Collection res of resources associated
     * with the group. (For example, if res represents all resources
     * that are checked-in manually by a user, and who represents a
     * user, then this method will return a Collection that contains
     * all of the members of ResourceGroup rg checked-in
     * automatically by who.)
     * @param groupId
     * @return The candidate resources for removal
     * @ejb:interface-method
     */
    List getProposedResourcesToRemove (AuthzSubject who, Integer groupId)
        throws PermissionException, GroupException, java.rmi.RemoteException;
    
    /**
     * @param adds resources to add
     * @param removes resources to remove
     *
     * @ejb:interface-method
     */
    void modifyGroupMembership(AuthzSubject who, Integer groupId, List adds, List removes)
        throws PermissionException, VetoException, java.rmi.RemoteException;

    /**
     *
     * @ejb:interface-method
     */
    String findResourceGroupNameById(AuthzSubject who, Integer groupId)
        throws java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    void deleteGroup(AuthzSubject who, Integer groupId)
        throws PermissionException, VetoException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method
     */
    List getGroupList (AuthzSubject who,
                       PageControl pc)
        throws PermissionException, FinderException, GroupException, java.rmi.RemoteException;

    /**
     * @ejb:interface-method 
     */
    List getResourceList(AuthzSubject who,
                           Integer groupId,
                           PageControl pc)
        throws PermissionException, FinderException, AppdefEntityNotFoundException, java.rmi.RemoteException;
}
