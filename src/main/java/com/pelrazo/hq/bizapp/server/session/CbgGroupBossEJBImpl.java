/*
 * Session bean for criteria-based resource groups, where a CritterList of match rules defines
 * which resources belong to a group. Creating a group translates the criteria into the matching
 * resources for the subject, builds the group with them as members, and then stores the criteria
 * on it. The proposed-change queries re-run a group's stored criteria and compare the result with
 * its current members by resource id, giving the resources to add or to remove, which
 * modifyGroupMembership can then apply. The listing methods gather alert counts, last availability
 * values and appdef values for each member for display.
 */
package com.pelrazo.hq.bizapp.server.session;

import com.pelrazo.hq.bizapp.shared.CbgGroupBossLocal;
import com.pelrazo.hq.bizapp.shared.CbgGroupBossUtil;
import com.pelrazo.hq.bizapp.shared.GroupState;
import com.pelrazo.hq.bizapp.shared.ResourceMemberItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.ejb.FinderException;
import javax.ejb.SessionBean;

import org.hyperic.hq.appdef.server.session.AppdefResource;
import org.hyperic.hq.appdef.server.session.AppdefSessionEJB;
import org.hyperic.hq.appdef.shared.AppdefEntityConstants;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityValue;
import org.hyperic.hq.appdef.shared.AppdefResourceValue;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceGroup;
import org.hyperic.hq.authz.server.session.ResourceGroupManagerEJBImpl;
import org.hyperic.hq.authz.shared.GroupCreationException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.authz.shared.ResourceGroupManagerLocal;
import org.hyperic.hq.common.SystemException;
import org.hyperic.hq.common.VetoException;
import org.hyperic.hq.events.server.session.AlertManagerEJBImpl;
import org.hyperic.hq.events.shared.AlertManagerLocal;
import org.hyperic.hq.grouping.Critter;
import org.hyperic.hq.grouping.CritterList;
import org.hyperic.hq.grouping.CritterRegistry;
import org.hyperic.hq.grouping.CritterTranslationContext;
import org.hyperic.hq.grouping.CritterTranslator;
import org.hyperic.hq.grouping.CritterType;
import org.hyperic.hq.grouping.GroupException;
import org.hyperic.hq.grouping.critters.ProtoCritterType;
import org.hyperic.hq.grouping.prop.ProtoCritterProp;
import org.hyperic.hq.grouping.shared.GroupDuplicateNameException;
import org.hyperic.hq.measurement.server.session.AvailabilityManagerEJBImpl;
import org.hyperic.hq.measurement.server.session.Measurement;
import org.hyperic.hq.measurement.server.session.MeasurementManagerEJBImpl;
import org.hyperic.hq.measurement.shared.AvailabilityManagerLocal;
import org.hyperic.hq.measurement.shared.MeasurementManagerLocal;
import org.hyperic.hq.product.MetricValue;
import org.hyperic.util.pager.PageControl;

public class CbgGroupBossEJBImpl
    extends AppdefSessionEJB
    implements SessionBean
{
    /**
     * Return a list of all Critter Types that are not marked user visible
     */
    public List getCritterTypes() {
        // Keeps only the types whose isUserVisible is false, in the registry's iteration order.
        List rtn = new ArrayList();
        Collection types = CritterRegistry.getRegistry().getCritterTypes();
        for(Iterator it=types.iterator();it.hasNext();) {
            CritterType type = (CritterType)it.next();
            if (!type.isUserVisible()) {
                rtn.add(type);
            }
        }
        return rtn;
    }

    /**
     * Create a Resource Group
     *
     * @param subj The user creating the group
     * @param groupName The group name
     * @param groupDesc The group description
     * @param groupType The group type
     * @param roles Associated Roles
     */
    public ResourceGroup createResourceGroup(AuthzSubject subj,
											 String groupName,
											 String groupDesc,
                                             int groupType,
											 Collection roles,
											 CritterList cList)
		throws GroupDuplicateNameException,
	       	   GroupCreationException,
		   	   PermissionException,
		   	   GroupException
	{
        // The initial members are the resources the criteria match for this subject at creation
        // time.
        List resources = getResources(subj, cList);
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        // Only compatible group types need a prototype, which must come from a ProtoCritter in the
        // list; other types get null and skip that check.
        Resource resPrototype =
            (AppdefEntityConstants.isGroupCompat(groupType)) ?
                getGroupProto(cList) : null;
        // The create info carries the name, description, type and prototype; the remaining literal
        // arguments are fixed for every group made here.
        ResourceGroup.ResourceGroupCreateInfo cInfo =
            new ResourceGroup.ResourceGroupCreateInfo(groupName, groupDesc, groupType,
                        resPrototype, "", -1, false, false);

        ResourceGroup group =
            rgMan.createResourceGroup(subj, cInfo, roles, resources);
        // The criteria are stored after creation, so the proposed add and remove queries can
        // re-run them against the group later.
        rgMan.setCriteria(subj, group, cList);

		return group;
	}

    /**
     * Get the Resource Prototype from the critterList.  Complain if there is no
     * Proto Critter or if multiple ones are listed
     */
    private Resource getGroupProto(CritterList critters)
        throws GroupCreationException
    {
        // The first ProtoCritter found decides the result; any later ones in the list are not
        // examined.
        for (Iterator itList=critters.getCritters().iterator();
             itList.hasNext(); )
        {
            Critter critter = (Critter)itList.next();
            if (!(critter instanceof ProtoCritterType.ProtoCritter)) {
                continue;
            }
            
            List props = critter.getProps();
            // A ProtoCritter with two or more props is rejected rather than having one picked from
            // it.
            if (props.size() > 1) {
                String msg = "Only one Resource Proto may be included with " +
                             "the ProtoCritter for compat groups";
                throw new GroupCreationException(msg);
            }
            
            return ((ProtoCritterProp)(props.get(0))).getProtoType();
        }

        // Reached only when no critter is a ProtoCritter, including when the list is empty.
        String msg = "ProtoCritterType must be included for a Compatible Group";
        throw new GroupCreationException(msg);
    }

    /**
     * Get list of resources proposed to add.
     *
     * @param subj The user
     * @param groupId The group id
     */
    public List getProposedResourcesToAdd(AuthzSubject subj, Integer groupId)
        throws PermissionException,
               GroupException
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = rgMan.findResourceGroupById(groupId);
        // Modify permission on the group's resource is required before any criteria are run.
        checkModifyPermission(subj, new AppdefEntityID(group.getResource()));
        CritterList cList = group.getCritterList();
        
        // A group with no stored criteria has nothing to propose, so an immutable empty list is
        // returned.
        if (cList == null ||
            cList.getCritters().size() == 0)
        {
            return Collections.EMPTY_LIST;
        }

        // Resolve the list of current members and those proposed
        Collection mems = rgMan.getMembers(group);
        // Current members are indexed by resource id, so each proposed resource can be tested with
        // a single map lookup.
        Map currResMap = getResMap(mems);
        List proposedResList = getResources(subj, cList);

        // Do the difference operation, proposed - current gets list to add
        return rightOuterJoin(currResMap, proposedResList);
    }

    /**
     * Get list of resources proposed to remove.
     *
     * @param subj The user
     * @param groupId The group id
     */
    public List getProposedResourcesToRemove(AuthzSubject subj, Integer groupId)
        throws PermissionException,
               GroupException
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = rgMan.findResourceGroupById(groupId);
        checkModifyPermission(subj, new AppdefEntityID(group.getResource()));
        CritterList cList = group.getCritterList();
        
        if (cList == null ||
            cList.getCritters().size() == 0)
        {
            return Collections.EMPTY_LIST;
        }

        // Resolve the list of current members and those proposed
        List proposedResList = getResources(subj, cList);
        // Here the roles swap: the proposed resources form the lookup map and the current members
        // are scanned, so the members the criteria no longer match are returned.
        Map proposedResMap = getResMap(proposedResList);
        Collection mems = rgMan.getMembers(group);

        // Do the difference operation, current - proposed gets list to remove
        return rightOuterJoin(proposedResMap, mems);
    }

    /**
     * Get a list of all the resources in right that are not in left
     */
    private List rightOuterJoin(Map left, Collection right) {
        // The size of left is only an initial capacity. Example: left keyed by ids 1 and 2 and
        // right holding resources 2 and 3 returns just resource 3; the order follows right.
        List rtn = new ArrayList(left.size());
        for(Iterator it=right.iterator();it.hasNext();) {
            Resource res = (Resource)it.next();
            // Membership is decided by resource id alone, not by object equality.
            if (!left.containsKey(res.getId())) {
                rtn.add(res);
            }
        }
        return rtn;
    }

    /**
     * Resolve resources matching Critter List, for subject, "subj"
     */
    private List getResources(AuthzSubject subj, CritterList cList) {
        CritterTranslator trans = new CritterTranslator();
        CritterTranslationContext ctx = new CritterTranslationContext(subj);
        // Page 0 with unlimited size makes the translation return every match in one list.
        PageControl pc = new PageControl(0, PageControl.SIZE_UNLIMITED);
        return trans.translate(ctx, cList, pc);
    }

    /**
     * Get a resource map from a list of resources
     */
    private Map getResMap(Collection mems) {
        Map rtn = new HashMap();
        for(Iterator it=mems.iterator();it.hasNext();) {
            Resource res = (Resource)it.next();
            // If an id repeats, the last resource seen with that id is kept.
            rtn.put(res.getId(), res);
        }
        return rtn;
    }

    /**
     * Modify Resource Group membership, add & remove resources from list
     */
    public void modifyGroupMembership(AuthzSubject subj, Integer groupId,
    								  List addResources, List removeResources)
    	throws PermissionException,
    		   VetoException
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = rgMan.findResourceGroupById(groupId);
        // Additions are applied before removals, both using the caller's subject.
        rgMan.addResources(subj, group, addResources);
        rgMan.removeResources(subj, group, removeResources);
    }

    /**
     * Find the Name of a Resource Group by groupId
     *
     * @param subj The user
     * @param groupId The group id
     */
    public String findResourceGroupNameById(AuthzSubject subj, Integer groupId)
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = rgMan.findResourceGroupById(groupId);
        return group.getName();
    }

    /**
     * Delete a Group
     */
    public void deleteGroup(AuthzSubject subj, Integer groupId)
    	throws PermissionException, 
    		   VetoException
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        ResourceGroup group = rgMan.findResourceGroupById(groupId);
        rgMan.removeResourceGroup(subj, group);
    }

    /**
     * Get customized list of user visible resource groups.
     */
    public List getGroupList(AuthzSubject subj, PageControl pc)
        throws PermissionException,
            FinderException,
            GroupException
    {
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        Collection groups = rgMan.getAllResourceGroups(subj, true);
        // The capacity matches the group count because exactly one GroupState is added per group.
        List rtn = new ArrayList(groups.size());

        // Every group, with or without criteria, is wrapped in a GroupState carrying the OK state,
        // in the manager's order.
        for(Iterator i=groups.iterator();i.hasNext();) {
            ResourceGroup rg = (ResourceGroup)i.next();
            CritterList cList = rg.getCritterList();
            if (cList == null || cList.getCritters().size() == 0) {
                GroupState gs = new GroupState(rg, GroupState.getOk());
                rtn.add(gs);
                continue;
            }
            GroupState gs;
            gs = new GroupState(rg, GroupState.getOk());
            rtn.add(gs);
        }
        return rtn;
    }

    /**
     * Get customized list of resources contained in a resource group.
     */
    public List getResourceList(AuthzSubject subj, Integer groupId,
                                PageControl pc)
        throws PermissionException, FinderException,
               AppdefEntityNotFoundException
    {
        List rtn = new ArrayList();
        ResourceGroupManagerLocal rgMan = ResourceGroupManagerEJBImpl.getOne();
        // This lookup takes the subject, unlike the other group lookups in this bean.
        ResourceGroup group = rgMan.findResourceGroupById(subj, groupId);
        Collection mems = rgMan.getMembers(group);
        AlertManagerLocal alertMan = AlertManagerEJBImpl.getOne();
        // The alert counts come back as an array read by position, so index i below must follow
        // the member order that getAppdefEntityIDs used; both iterate mems.
        int[] counts = alertMan.getAlertCount(getAppdefEntityIDs(mems));
        MeasurementManagerLocal measMan =
            MeasurementManagerEJBImpl.getOne();
        // Maps each member's resource id to a list of its availability measurements; their ids are
        // flattened into one batch lookup of last values, keyed by measurement id.
        Map measMap = measMan.getAvailMeasurements(mems);
        AvailabilityManagerLocal availMan =
            AvailabilityManagerEJBImpl.getOne();
        Map avails =
            availMan.getLastAvail(getMeasurementIds(measMap.values())); 
        int i = 0;
        for(Iterator it=mems.iterator();it.hasNext();) {
            Resource res = (Resource)it.next();
            Measurement availMeas =
                (Measurement)((List)measMap.get(res.getId())).get(0);
            MetricValue mVal = (MetricValue)avails.get(availMeas.getId());
			AppdefEntityID aeid = new AppdefEntityID(res);
            AppdefEntityValue aev = new AppdefEntityValue(aeid, subj);
            AppdefResourceValue appdefGroupValue;
			// A group member gets its appdef value from the group view; any other resource uses
			// the value of its appdef POJO.
			if (aeid.isGroup()) {
            	appdefGroupValue = aev.getAppdefGroupValue();
	        } else {
            	AppdefResource resource = aev.getResourcePOJO();
            	appdefGroupValue = resource.getAppdefResourceValue();
        	}
            ResourceMemberItem r =
                new ResourceMemberItem(res, appdefGroupValue,
                                       new Double(mVal.getValue()),
                                       new Integer(counts[i]));
            rtn.add(r);
            // i advances in step with the iterator to stay aligned with counts.
            i++;
        }
        return rtn;
    }

    /**
     * Get an array of measurement ids from a collection of measurement lists
     */
    private Integer[] getMeasurementIds(Collection measurements) {
        // Flattens the lists in order, so a resource with several measurements contributes several
        // ids.
        List rtn = new ArrayList();
        for(Iterator it=measurements.iterator();it.hasNext();) {
            List measList = (List)it.next();
            for(Iterator iter=measList.iterator();iter.hasNext();) {
                rtn.add(((Measurement)iter.next()).getId());
            }
        }
        return (Integer[])rtn.toArray(new Integer[0]);
    }

    /**
     * Get an array of AppdefEntityIDs from a list of resources
     */
    private AppdefEntityID[] getAppdefEntityIDs(Collection resources) {
        // Sized to the collection and filled in iteration order, which the positional alert counts
        // depend on.
        AppdefEntityID[] rtn = new AppdefEntityID[resources.size()];
        int i = 0;
        for(Iterator it=resources.iterator();it.hasNext();) {
            Resource resource = (Resource)it.next();
            rtn[i] = new AppdefEntityID(resource);
            i++;
        }
        return rtn;
    }

    // Default create method
    public void ejbCreate() {}

    public static CbgGroupBossLocal getOne() {
        try {
            // Creates a local bean through the home on every call; any failure is rethrown wrapped
            // in SystemException.
            return CbgGroupBossUtil.getLocalHome().create();
        } catch(Exception e) {
            throw new SystemException(e);
        }
    }

	public void ejbActivate() {}

	public void ejbPassivate() {}

	public void ejbRemove() {}
}
