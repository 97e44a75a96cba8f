// Stand-in for the host: the resource group manager.
package org.hyperic.hq.authz.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.authz.shared.AuthzConstants;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.host.HostDb;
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

    /** The group with that id, or null. */
    public ResourceGroup findResourceGroupById(Integer id) {
        return (ResourceGroup) HostDb.session().get(ResourceGroup.class, id);
    }

    public ResourceGroup findResourceGroupById(AuthzSubject subject, Integer id) {
        return findResourceGroupById(id);
    }

    /** The group's member resources, sorted by name. */
    public Collection getMembers(ResourceGroup group) {
        return HostDb.session()
            .createQuery("select m from ResourceGroup g join g.members m where g.id = ? "
                         + "order by m.name")
            .setParameter(0, group.getId()).list();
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

    /**
     * Every group, sorted by name (the stand-in keeps no per-subject visibility); excludeRoot
     * leaves out the root group (id AuthzConstants.rootResourceGroupId).
     */
    public Collection getAllResourceGroups(AuthzSubject subject, boolean excludeRoot) {
        List groups = HostDb.session().createQuery("from ResourceGroup g order by g.name").list();
        if (excludeRoot) {
            groups.remove(findResourceGroupById(AuthzConstants.rootResourceGroupId));
        }
        return groups;
    }

    /** The groups compatible with the prototype (holding resources of it), sorted by name. */
    public Collection getCompatibleResourceGroups(AuthzSubject subject, Resource resProto) {
        return HostDb.session()
            .createQuery("from ResourceGroup g where g.resourcePrototype = ? order by g.name")
            .setParameter(0, resProto).list();
    }

    /** The group's value form: its name, description, entity id and its members' entity ids. */
    public AppdefGroupValue getGroupConvert(AuthzSubject subject, ResourceGroup group) {
        AppdefGroupValue v = new AppdefGroupValue();
        v.setEntityId(new AppdefEntityID(AppdefEntityConstants.APPDEF_TYPE_GROUP, group.getId()));
        v.setName(group.getName());
        v.setDescription(group.getDescription());
        List entries = new ArrayList();
        for (Iterator i = getMembers(group).iterator(); i.hasNext();) {
            entries.add(new AppdefEntityID((Resource) i.next()));
        }
        v.setAppdefGroupEntries(entries);
        return v;
    }
}
