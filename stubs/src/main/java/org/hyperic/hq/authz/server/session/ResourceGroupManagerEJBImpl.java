// Stand-in for the host: the resource group manager.
package org.hyperic.hq.authz.server.session;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.hibernate.Session;
import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefGroupValue;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.PermissionManagerFactory;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.common.VetoException;
import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.host.HostDb;

public class ResourceGroupManagerEJBImpl implements ResourceGroupManagerLocal {
    /** The name of the resource type of the resources that stand for groups. */
    private static final String GROUP_TYPE_NAME = "ResourceGroup";

    public static ResourceGroupManagerLocal getOne() {
        return org.hyperic.hq.host.Beans.host(ResourceGroupManagerLocal.class, new ResourceGroupManagerEJBImpl());
    }

    /**
     * Creates the group, the resource that stands for it (owned by the subject) and its members.
     * Roles are not kept by this stand-in. A compatible group needs a prototype and members of it.
     */
    public ResourceGroup createResourceGroup(AuthzSubject subject,
                                             ResourceGroup.ResourceGroupCreateInfo cInfo,
                                             Collection roles, List resources)
        throws GroupDuplicateNameException, GroupCreationException {
        Session s = HostDb.session();
        if (!s.createQuery("from ResourceGroup g where g.name = ?")
                .setString(0, cInfo.getName()).list().isEmpty()) {
            throw new GroupDuplicateNameException("Group by the name " + cInfo.getName() +
                                                  " already exists");
        }
        Resource proto = cInfo.getResourcePrototype();
        if (AppdefEntityConstants.isGroupCompat(cInfo.getGroupType())) {
            if (proto == null) {
                throw new GroupCreationException("A compatible group needs a resource prototype");
            }
            for (Iterator it = resources.iterator(); it.hasNext();) {
                Resource r = (Resource) it.next();
                if (r.getPrototype() == null || !proto.getId().equals(r.getPrototype().getId())) {
                    throw new GroupCreationException("Resource " + r.getName() +
                        " is not of the group's prototype " + proto.getName());
                }
            }
        }
        ResourceGroup g = new ResourceGroup();
        g.setName(cInfo.getName());
        g.setDescription(cInfo.getDescription());
        g.setLocation(cInfo.getLocation());
        g.setGroupType(cInfo.getGroupType());
        g.setResourcePrototype(proto);
        g.setClusterId(cInfo.getClusterId());
        g.setSystem(cInfo.isSystem());
        g.setPrivateGroup(cInfo.isPrivateGroup());
        for (Iterator it = resources.iterator(); it.hasNext();) {
            g.getMembers().add(s.load(Resource.class, ((Resource) it.next()).getId()));
        }
        s.save(g);
        Resource res = new Resource();
        res.setName(g.getName());
        res.setResourceType(groupResourceType(s));
        res.setInstanceId(g.getId());
        res.setOwner(subject);
        s.save(res);
        g.setResource(res);
        return g;
    }

    private static ResourceType groupResourceType(Session s) {
        List l = s.createQuery("from ResourceType t where t.appdefType = ? order by t.id")
            .setInteger(0, AppdefEntityConstants.APPDEF_TYPE_GROUP).list();
        if (!l.isEmpty()) {
            return (ResourceType) l.get(0);
        }
        ResourceType t = new ResourceType();
        t.setName(GROUP_TYPE_NAME);
        t.setAppdefType(AppdefEntityConstants.APPDEF_TYPE_GROUP);
        s.save(t);
        return t;
    }

    private static void checkModify(AuthzSubject subject, ResourceGroup group)
        throws PermissionException {
        PermissionManagerFactory.getInstance().checkModifyPermission(subject, group.getResource());
    }

    public void setCriteria(AuthzSubject subject, ResourceGroup group, CritterList critters)
        throws PermissionException {
        group = findResourceGroupById(group.getId());
        checkModify(subject, group);
        group.setCritterList(critters);
    }

    /** The group, or null if there is none with that id. */
    public ResourceGroup findResourceGroupById(Integer id) {
        return (ResourceGroup) HostDb.session().get(ResourceGroup.class, id);
    }

    /**
     * The subject is ignored here, so no view permission is checked; the host's manager checks
     * that the subject may view the group.
     */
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

    public void addResources(AuthzSubject subject, ResourceGroup group, List resources)
        throws PermissionException {
        group = findResourceGroupById(group.getId());
        checkModify(subject, group);
        for (Iterator it = resources.iterator(); it.hasNext();) {
            group.getMembers().add(HostDb.session().load(Resource.class, ((Resource) it.next()).getId()));
        }
    }

    public void removeResources(AuthzSubject subject, ResourceGroup group, List resources)
        throws PermissionException {
        group = findResourceGroupById(group.getId());
        checkModify(subject, group);
        for (Iterator it = resources.iterator(); it.hasNext();) {
            group.getMembers().remove(HostDb.session().load(Resource.class, ((Resource) it.next()).getId()));
        }
    }

    /** Removes the group and its resource; system groups cannot be removed. */
    public void removeResourceGroup(AuthzSubject subject, ResourceGroup group)
        throws PermissionException, VetoException {
        group = findResourceGroupById(group.getId());
        checkModify(subject, group);
        if (group.isSystem()) {
            throw new VetoException("System group " + group.getName() + " cannot be removed");
        }
        Resource res = group.getResource();
        HostDb.session().delete(group);
        if (res != null) {
            HostDb.session().delete(res);
        }
    }

    /**
     * The groups the subject may see (not private, or its own), by name; excludeRoot leaves out
     * the system groups.
     */
    public Collection getAllResourceGroups(AuthzSubject subject, boolean excludeRoot) {
        return HostDb.session().createQuery(
            "select g from ResourceGroup g left join g.resource r left join r.owner o" +
            " where (g.privateGroup = false or o.id = ?)" +
            (excludeRoot ? " and g.system = false" : "") + " order by g.name")
            .setInteger(0, subject.getId().intValue()).list();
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
