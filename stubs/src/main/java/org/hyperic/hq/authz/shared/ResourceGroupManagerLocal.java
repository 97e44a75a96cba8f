// Stand-in for the host: the resource group manager's local interface.
package org.hyperic.hq.authz.shared;

import java.util.Collection;
import java.util.List;

import javax.ejb.FinderException;

import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.common.VetoException;
import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.GroupException;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;

public interface ResourceGroupManagerLocal {
    ResourceGroup createResourceGroup(AuthzSubject subject,
                                      ResourceGroup.ResourceGroupCreateInfo cInfo,
                                      Collection roles, List resources)
        throws GroupDuplicateNameException, GroupCreationException, PermissionException;

    void setCriteria(AuthzSubject subject, ResourceGroup group, CritterList critters)
        throws PermissionException, GroupException;

    ResourceGroup findResourceGroupById(Integer id);

    ResourceGroup findResourceGroupById(AuthzSubject subject, Integer id)
        throws PermissionException;

    Collection getMembers(ResourceGroup group);

    void addResources(AuthzSubject subject, ResourceGroup group, List resources)
        throws PermissionException, VetoException;

    void removeResources(AuthzSubject subject, ResourceGroup group, List resources)
        throws PermissionException, VetoException;

    void removeResourceGroup(AuthzSubject subject, ResourceGroup group)
        throws PermissionException, VetoException;

    Collection getAllResourceGroups(AuthzSubject subject, boolean excludeRoot)
        throws PermissionException, FinderException;

    Collection getCompatibleResourceGroups(AuthzSubject subject, Resource resProto)
        throws PermissionException, FinderException;

    AppdefGroupValue getGroupConvert(AuthzSubject subject, ResourceGroup group);
}
