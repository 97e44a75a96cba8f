// Stand-in for the host: the resource group manager.
package org.hyperic.hq.authz.server.session;

import java.util.Collection;
import java.util.List;

import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.grouping.CritterList;

public class ResourceGroupManagerEJBImpl implements ResourceGroupManagerLocal {
    public static ResourceGroupManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ResourceGroupManagerLocal.class, new ResourceGroupManagerEJBImpl());
    }

    public ResourceGroup createResourceGroup(AuthzSubject subject,
                                             ResourceGroup.ResourceGroupCreateInfo cInfo,
                                             Collection roles, List resources) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.createResourceGroup");
    }

    public void setCriteria(AuthzSubject subject, ResourceGroup group, CritterList critters) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.setCriteria");
    }

    /** The group with the id, or null if there is none. */
    public ResourceGroup findResourceGroupById(Integer id) {
        return (ResourceGroup) org.hyperic.hq.host.HostDb.session().get(ResourceGroup.class, id);
    }

    public ResourceGroup findResourceGroupById(AuthzSubject subject, Integer id) {
        return findResourceGroupById(id);
    }

    public Collection getMembers(ResourceGroup group) {
        return new java.util.ArrayList(group.getMembers());
    }

    public void addResources(AuthzSubject subject, ResourceGroup group, List resources) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.addResources");
    }

    public void removeResources(AuthzSubject subject, ResourceGroup group, List resources) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.removeResources");
    }

    public void removeResourceGroup(AuthzSubject subject, ResourceGroup group) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.removeResourceGroup");
    }

    public Collection getAllResourceGroups(AuthzSubject subject, boolean excludeRoot) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.getAllResourceGroups");
    }

    public Collection getCompatibleResourceGroups(AuthzSubject subject, Resource resProto) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.getCompatibleResourceGroups");
    }

    public AppdefGroupValue getGroupConvert(AuthzSubject subject, ResourceGroup group) {
        throw new UnsupportedOperationException("ResourceGroupManagerEJBImpl.getGroupConvert");
    }
}
