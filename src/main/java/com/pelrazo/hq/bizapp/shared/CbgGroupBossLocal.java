package com.pelrazo.hq.bizapp.shared;

import java.util.Collection;
import java.util.List;

import javax.ejb.EJBLocalObject;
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
 * Local interface for CbgGroupBoss.
 */
public interface CbgGroupBossLocal
    extends EJBLocalObject
{
    /**
     * @return List of GroupCritterType
     */
    List getCritterTypes ();

    /**
     * @ejb:interface-method
     */
    ResourceGroup createResourceGroup (AuthzSubject who,
                                       String name,
                                       String description,
                                       int groupType,
                                       Collection roles,
                                       CritterList criteria)
        throws GroupDuplicateNameException, GroupCreationException, PermissionException, GroupException;

    /**
     * Get a list of proposed members
     * @param who
     * @param groupId
     * @return Collection of Resource
     */
    List getProposedResourcesToAdd(AuthzSubject who, Integer groupId)
        throws PermissionException, GroupException;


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
     */
    List getProposedResourcesToRemove (AuthzSubject who, Integer groupId)
        throws PermissionException, GroupException;
    
    /**
     * @param adds resources to add
     * @param removes resources to remove
     *
     */
    void modifyGroupMembership(AuthzSubject who, Integer groupId, List adds, List removes)
        throws PermissionException, VetoException;

    /**
     * This is the local counterpart of the remote operation. It declares no checked exceptions, so
     * a name lookup cannot report a permission failure to the caller. The other methods here
     * mirror CbgGroupBoss without RemoteException, so signatures must change in both places.
     */
    String findResourceGroupNameById(AuthzSubject who, Integer groupId);

    /**
     * The VetoException lets the deletion be refused by the boss. It must stay declared here, as
     * in the remote interface.
     */
    void deleteGroup(AuthzSubject who, Integer groupId)
        throws PermissionException, VetoException;

    /**
     * Results are paged and sorted as the PageControl argument directs.
     */
    List getGroupList (AuthzSubject who,
                       PageControl pc)
        throws PermissionException, FinderException, GroupException;

    /**
     * The group's members are returned one page at a time. AppdefEntityNotFoundException comes
     * from members that cannot be resolved.
     */
    List getResourceList(AuthzSubject who,
                           Integer groupId,
                           PageControl pc)
        throws PermissionException, FinderException, AppdefEntityNotFoundException;

}
