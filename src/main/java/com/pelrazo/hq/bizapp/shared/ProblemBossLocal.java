/*
 * Local EJB view of the ProblemBoss operations. It declares the same overloads, in the same order
 * and with the same parameter and return types, but without RemoteException, since local calls
 * stay inside the container's JVM. A signature change in ProblemBoss needs the matching change
 * here so both views offer the same operations.
 */
package com.pelrazo.hq.bizapp.shared;

import java.util.List;
import java.util.Map;

import javax.ejb.EJBLocalObject;
import javax.security.auth.login.LoginException;

import org.hyperic.hq.appdef.shared.AppdefCompatException;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.AppdefEntityNotFoundException;
import org.hyperic.hq.appdef.shared.AppdefEntityTypeID;
import org.hyperic.hq.appdef.shared.InvalidAppdefTypeException;
import org.hyperic.hq.auth.shared.SessionNotFoundException;
import org.hyperic.hq.auth.shared.SessionTimeoutException;
import org.hyperic.hq.authz.shared.PermissionException;
import org.hyperic.hq.common.ApplicationException;
import org.hyperic.util.ConfigPropertyException;
import org.hyperic.util.pager.PageControl;

public abstract interface ProblemBossLocal extends EJBLocalObject
{
  /**
   * Paged variant: the only findMetrics that takes a PageControl.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, long paramLong1, long paramLong2, PageControl pageControl)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException;

  /**
   * List-based variant; unlike its siblings it omits InvalidAppdefTypeException.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, List paramList, long paramLong1, long paramLong2)
    throws SessionTimeoutException, SessionNotFoundException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException;

  /**
   * Multi-entity variant with a String between the first long and the last two longs.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID[] paramArrayOfAppdefEntityID, long paramLong1, String paramString, long paramLong2, long paramLong3, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException;

  /**
   * Type-only lookup: an AppdefEntityTypeID with two longs and a boolean, and no entity IDs.
   */
  public abstract Map findAGPlatformMetricsByType(int paramInt, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException;

  /**
   * Same arguments as the multi-entity findMetrics, with an AppdefEntityTypeID inserted after the
   * entity array.
   */
  public abstract Map findAGMetricsByType(int paramInt, AppdefEntityID[] paramArrayOfAppdefEntityID, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, String paramString, long paramLong2, long paramLong3, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException;

  /**
   * Single type filter for one entity.
   */
  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException;

  /**
   * Takes arrays of entity IDs and type IDs in place of the single type.
   */
  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityID[] paramArrayOfAppdefEntityID, AppdefEntityTypeID[] paramArrayOfAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException;

  /**
   * Adds a second AppdefEntityID array after the type array; otherwise the same as the previous
   * overload.
   */
  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityID[] paramArrayOfAppdefEntityID1, AppdefEntityTypeID[] paramArrayOfAppdefEntityTypeID, AppdefEntityID[] paramArrayOfAppdefEntityID2, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException;

  /**
   * String-keyed lookup whose throws clause covers login, application and configuration property
   * failures, not session ones.
   */
  public abstract List findProblemResources(String paramString, long paramLong1, long paramLong2, PageControl pageControl)
    throws LoginException, ApplicationException, ConfigPropertyException;

  /**
   * Int-keyed counterpart that declares session, entity lookup and permission failures.
   */
  public abstract List findProblemResources(int paramInt, long paramLong1, long paramLong2, PageControl pageControl)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException;

  /**
   * No arguments, no result and no checked exceptions.
   */
  public abstract void startup();
}
