/*
 * Remote EJB business interface for metric and problem-resource queries. Every method declares
 * RemoteException, as EJB remote interfaces must. The rest of each throws clause names the checks
 * the bean may fail, such as session, permission and entity lookup. Results come back as raw Map
 * or List types whose contents are not declared here, so callers must know the element types.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBObject;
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

public abstract interface ProblemBoss extends EJBObject
{
  /**
   * The only findMetrics overload that takes a PageControl, for one AppdefEntityID and two long
   * values.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, long paramLong1, long paramLong2, PageControl pageControl)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException, RemoteException;

  /**
   * Takes a List alongside the entity and is the one findMetrics overload that does not declare
   * InvalidAppdefTypeException.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, List paramList, long paramLong1, long paramLong2)
    throws SessionTimeoutException, SessionNotFoundException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException, RemoteException;

  /**
   * Array form: several entity IDs with a long, a String, two more longs and a boolean.
   */
  public abstract Map findMetrics(int paramInt, AppdefEntityID[] paramArrayOfAppdefEntityID, long paramLong1, String paramString, long paramLong2, long paramLong3, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException, RemoteException;

  /**
   * Selects by AppdefEntityTypeID alone, with no entity ID argument.
   */
  public abstract Map findAGPlatformMetricsByType(int paramInt, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, RemoteException;

  /**
   * Same as the array findMetrics overload, plus an AppdefEntityTypeID after the entity array.
   */
  public abstract Map findAGMetricsByType(int paramInt, AppdefEntityID[] paramArrayOfAppdefEntityID, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, String paramString, long paramLong2, long paramLong3, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, InvalidAppdefTypeException, PermissionException, AppdefEntityNotFoundException, AppdefCompatException, RemoteException;

  /**
   * The three findProblemMetrics overloads add filters in turn. This one takes one
   * AppdefEntityTypeID, the next takes arrays of entity and type IDs, and the last adds a second
   * entity ID array.
   */
  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityTypeID paramAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException, RemoteException;

  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityID[] paramArrayOfAppdefEntityID, AppdefEntityTypeID[] paramArrayOfAppdefEntityTypeID, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException, RemoteException;

  public abstract List findProblemMetrics(int paramInt, AppdefEntityID paramAppdefEntityID, AppdefEntityID[] paramArrayOfAppdefEntityID1, AppdefEntityTypeID[] paramArrayOfAppdefEntityTypeID, AppdefEntityID[] paramArrayOfAppdefEntityID2, long paramLong1, long paramLong2, boolean paramBoolean)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, AppdefCompatException, InvalidAppdefTypeException, RemoteException;

  /**
   * The only method whose first argument is a String instead of an int. It declares
   * LoginException, ApplicationException and ConfigPropertyException rather than session or
   * permission exceptions.
   */
  public abstract List findProblemResources(String paramString, long paramLong1, long paramLong2, PageControl pageControl)
    throws LoginException, ApplicationException, ConfigPropertyException, RemoteException;

  /**
   * The int-keyed overload declares the session, entity and permission exceptions instead.
   */
  public abstract List findProblemResources(int paramInt, long paramLong1, long paramLong2, PageControl pageControl)
    throws SessionTimeoutException, SessionNotFoundException, AppdefEntityNotFoundException, PermissionException, RemoteException;

  /**
   * Takes and returns nothing; it is the only method declared here with no arguments.
   */
  public abstract void startup()
    throws RemoteException;
}
