// Stand-in for the host: an inventory entity as seen by a subject, with its related entities.
package org.hyperic.hq.appdef.shared;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.AppdefResourceType;
import org.hyperic.hq.appdef.server.session.Application;
import org.hyperic.hq.appdef.server.session.Platform;
import org.hyperic.hq.appdef.server.session.Server;
import org.hyperic.hq.appdef.server.session.Service;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.host.HostDb;
import org.hyperic.util.pager.PageControl;
import org.hyperic.util.pager.PageList;

public class AppdefEntityValue {
    private final AppdefEntityID id;
    private final AuthzSubject subject;

    public AppdefEntityValue(AppdefEntityID id, AuthzSubject subject) {
        this.id = id;
        this.subject = subject;
    }

    public AppdefEntityID getID() {
        return id;
    }

    /** The platform, server or service that the id names. */
    public AppdefResource getResourcePOJO()
        throws AppdefEntityNotFoundException, PermissionException {
        Object o = load();
        if (!(o instanceof AppdefResource)) {
            throw new AppdefEntityNotFoundException("Not a platform, server, service or application: " + id);
        }
        return (AppdefResource) o;
    }

    public AppdefResourceValue getResourceValue()
        throws AppdefEntityNotFoundException, PermissionException {
        if (id.isGroup()) {
            return getAppdefGroupValue();
        }
        return getResourcePOJO().getAppdefResourceValue();
    }

    /** The value of the group that the id names. */
    public AppdefGroupValue getAppdefGroupValue()
        throws AppdefEntityNotFoundException, PermissionException {
        if (!id.isGroup()) {
            throw new AppdefGroupNotFoundException("Not a group: " + id);
        }
        ResourceGroup g = (ResourceGroup) load();
        AppdefGroupValue v = new AppdefGroupValue();
        v.setEntityId(id);
        v.setName(g.getName());
        v.setDescription(g.getDescription());
        AppdefResourceType t = getAppdefResourceType();
        if (t.getId() != null) {
            v.setAppdefResourceTypeValue(t.getAppdefResourceTypeValue());
        }
        List entries = new ArrayList();
        for (Iterator i = g.getMembers().iterator(); i.hasNext();) {
            entries.add(new AppdefEntityID((Resource) i.next()));
        }
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) {
                AppdefEntityID x = (AppdefEntityID) a, y = (AppdefEntityID) b;
                return x.getType() != y.getType() ? x.getType() - y.getType()
                                                  : Integer.compare(x.getID(), y.getID());
            }
        });
        v.setAppdefGroupEntries(entries);
        return v;
    }

    /** The entity's resource type; for a compatible group, the type of its members. */
    public AppdefResourceType getAppdefResourceType()
        throws AppdefEntityNotFoundException, PermissionException {
        if (!id.isGroup()) {
            return getResourcePOJO().getResourceType();
        }
        Resource proto = ((ResourceGroup) load()).getResourcePrototype();
        AppdefResourceType t = proto == null ? null : (AppdefResourceType)
            HostDb.session().get(AppdefResourceType.class, proto.getInstanceId());
        if (t == null) {
            // a mixed group: its members have no one type
            t = new AppdefResourceType();
            t.setName("mixed group");
            t.setAppdefType(AppdefEntityConstants.APPDEF_TYPE_GROUP);
        }
        return t;
    }

    public PageList getAssociatedServers(PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        return getAssociatedServers(null, pc);
    }

    /** The servers of the entity (typeId, if not null: those of that type), as values. */
    public PageList getAssociatedServers(Integer typeId, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        return page(servers(), typeId, pc);
    }

    public PageList getAssociatedServices(PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        return getAssociatedServices(null, pc);
    }

    /** The services of the entity (typeId, if not null: those of that type), as values. */
    public PageList getAssociatedServices(Integer typeId, PageControl pc)
        throws AppdefEntityNotFoundException, PermissionException {
        return page(services(), typeId, pc);
    }

    public AppdefEntityID[] getFlattenedServiceIds()
        throws AppdefEntityNotFoundException, PermissionException {
        Set services = services();
        AppdefEntityID[] ids = new AppdefEntityID[services.size()];
        int n = 0;
        for (Iterator i = services.iterator(); i.hasNext();) {
            ids[n++] = ((Service) i.next()).getEntityId();
        }
        return ids;
    }

    /** The entity: a Platform, Server, Service, Application or ResourceGroup. */
    private Object load() throws AppdefEntityNotFoundException {
        Class c;
        switch (id.getType()) {
        case AppdefEntityConstants.APPDEF_TYPE_PLATFORM: c = Platform.class; break;
        case AppdefEntityConstants.APPDEF_TYPE_SERVER: c = Server.class; break;
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE: c = Service.class; break;
        case AppdefEntityConstants.APPDEF_TYPE_APPLICATION: c = Application.class; break;
        case AppdefEntityConstants.APPDEF_TYPE_GROUP: c = ResourceGroup.class; break;
        default: throw new AppdefEntityNotFoundException("Unknown entity type: " + id);
        }
        Object o = HostDb.session().get(c, id.getId());
        if (o != null) {
            return o;
        }
        String msg = "Entity not found: " + id;
        switch (id.getType()) {
        case AppdefEntityConstants.APPDEF_TYPE_PLATFORM: throw new PlatformNotFoundException(msg);
        case AppdefEntityConstants.APPDEF_TYPE_SERVICE: throw new ServiceNotFoundException(msg);
        case AppdefEntityConstants.APPDEF_TYPE_GROUP: throw new AppdefGroupNotFoundException(msg);
        default: throw new AppdefEntityNotFoundException(msg);
        }
    }

    /**
     * The services the entity holds, in id order: a platform's (on its servers), a server's, the
     * service itself, an application's, and those of a group's members.
     */
    private Set services() throws AppdefEntityNotFoundException, PermissionException {
        Object o = load();
        Set out = new LinkedHashSet();
        if (o instanceof Platform) {
            out.addAll(HostDb.session().createQuery(
                "from Service s where s.server.platform.id = ? order by s.id")
                .setInteger(0, id.getID()).list());
        } else if (o instanceof Server) {
            out.addAll(HostDb.session().createQuery("from Service where server.id = ? order by id")
                .setInteger(0, id.getID()).list());
        } else if (o instanceof Service) {
            out.add(o);
        } else if (o instanceof Application) {
            List l = new ArrayList(((Application) o).getServices());
            Collections.sort(l, BY_ID);
            out.addAll(l);
        } else {
            for (Iterator i = getAppdefGroupValue().getAppdefGroupEntries().iterator(); i.hasNext();) {
                out.addAll(new AppdefEntityValue((AppdefEntityID) i.next(), subject).services());
            }
        }
        return out;
    }

    /**
     * The servers of the entity, in id order: a platform's, the server itself, a service's, the
     * servers of an application's services, and those of a group's members.
     */
    private Set servers() throws AppdefEntityNotFoundException, PermissionException {
        Object o = load();
        Set out = new LinkedHashSet();
        if (o instanceof Platform) {
            out.addAll(HostDb.session().createQuery("from Server where platform.id = ? order by id")
                .setInteger(0, id.getID()).list());
        } else if (o instanceof Server) {
            out.add(o);
        } else if (o instanceof Service || o instanceof Application) {
            for (Iterator i = services().iterator(); i.hasNext();) {
                Server s = ((Service) i.next()).getServer();
                if (s != null) {
                    out.add(s);
                }
            }
        } else {
            for (Iterator i = getAppdefGroupValue().getAppdefGroupEntries().iterator(); i.hasNext();) {
                out.addAll(new AppdefEntityValue((AppdefEntityID) i.next(), subject).servers());
            }
        }
        return out;
    }

    private static final Comparator BY_ID = new Comparator() {
        public int compare(Object a, Object b) {
            return ((AppdefResource) a).getId().compareTo(((AppdefResource) b).getId());
        }
    };

    /** The values of the resources of type typeId (all if null), sorted by name if pc asks, paged. */
    private static PageList page(Set resources, Integer typeId, PageControl pc) {
        List values = new ArrayList();
        for (Iterator i = resources.iterator(); i.hasNext();) {
            AppdefResource r = (AppdefResource) i.next();
            if (typeId == null
                || (r.getResourceType() != null && typeId.equals(r.getResourceType().getId()))) {
                values.add(r.getAppdefResourceValue());
            }
        }
        if (pc == null) {
            pc = PageControl.PAGE_ALL;
        }
        if (pc.isAscending() || pc.isDescending()) {
            Collections.sort(values, new Comparator() {
                public int compare(Object a, Object b) {
                    return String.valueOf(((AppdefResourceValue) a).getName())
                        .compareTo(String.valueOf(((AppdefResourceValue) b).getName()));
                }
            });
            if (pc.isDescending()) {
                Collections.reverse(values);
            }
        }
        int from = Math.min(pc.getPageEntityIndex(), values.size());
        int to = pc.getPagesize() < 0 ? values.size() : Math.min(from + pc.getPagesize(), values.size());
        return new PageList(values.subList(from, to), values.size());
    }
}
