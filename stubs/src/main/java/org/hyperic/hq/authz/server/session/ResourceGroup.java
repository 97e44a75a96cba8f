// Stand-in for the host: a group of inventory resources.
package org.hyperic.hq.authz.server.session;

import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.critters.ProtoCritterType;

public class ResourceGroup {
    private java.util.Set members = new java.util.HashSet();

    private Integer id;
    private String name;
    private String description;
    private String location;
    private int groupType;
    private Resource resourcePrototype;
    private int clusterId;
    private boolean system;
    private boolean privateGroup;
    private Resource resource;
    private java.util.List critters = new java.util.ArrayList();
    private Boolean critterAny;

    public ResourceGroup() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public Resource getResourcePrototype() {
        return resourcePrototype;
    }

    public void setResourcePrototype(Resource resourcePrototype) {
        this.resourcePrototype = resourcePrototype;
    }

    public int getClusterId() {
        return clusterId;
    }

    public void setClusterId(int clusterId) {
        this.clusterId = clusterId;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isPrivateGroup() {
        return privateGroup;
    }

    public void setPrivateGroup(boolean privateGroup) {
        this.privateGroup = privateGroup;
    }

    /** The resource that stands for this group in the inventory. */
    public Resource getResource() {
        return resource;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /** The group's criteria (stored as its critters), or null when it has none set. */
    public CritterList getCritterList() {
        return critterAny == null ? null : new CritterList(critters, critterAny.booleanValue());
    }

    /** Stores a copy of the criteria; only ProtoCritters can be stored. */
    public void setCritterList(CritterList critterList) {
        critters.clear();
        critterAny = critterList == null ? null : Boolean.valueOf(critterList.isAny());
        if (critterList == null) return;
        for (java.util.Iterator it = critterList.getCritters().iterator(); it.hasNext();) {
            Object c = it.next();
            if (!(c instanceof ProtoCritterType.ProtoCritter)) {
                throw new IllegalArgumentException("Cannot store critter " + c);
            }
            critters.add(new ProtoCritterType.ProtoCritter(((ProtoCritterType.ProtoCritter) c).getProps()));
        }
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ResourceGroup) || id == null) return false;
        return id.equals(((ResourceGroup) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }

    /** What a new group is created from. */
    public static class ResourceGroupCreateInfo {
        private final String name;
        private final String description;
        private final int groupType;
        private final Resource resourcePrototype;
        private final String location;
        private final int clusterId;
        private final boolean system;
        private final boolean privateGroup;

        public ResourceGroupCreateInfo(String name, String description, int groupType,
                                       Resource resourcePrototype, String location,
                                       int clusterId, boolean system, boolean privateGroup) {
            this.name = name;
            this.description = description;
            this.groupType = groupType;
            this.resourcePrototype = resourcePrototype;
            this.location = location;
            this.clusterId = clusterId;
            this.system = system;
            this.privateGroup = privateGroup;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public int getGroupType() {
            return groupType;
        }

        public Resource getResourcePrototype() {
            return resourcePrototype;
        }

        public String getLocation() {
            return location;
        }

        public int getClusterId() {
            return clusterId;
        }

        public boolean isSystem() {
            return system;
        }

        public boolean isPrivateGroup() {
            return privateGroup;
        }
    }

    public java.util.Set getMembers() {
        return members;
    }

    public void setMembers(java.util.Set members) {
        this.members = members;
    }
}
