/*
 * Remote EJB interface that passes a LatherContext, a method name and a LatherValue argument to
 * the bean and receives a LatherValue back.
 */
package com.pelrazo.hq.bizapp.shared;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;

public abstract interface EELatherBoss extends EJBObject
{
  /**
   * All three methods share one signature and differ only by name.
   */
  public abstract LatherValue dispatch(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException, RemoteException;

  public abstract LatherValue dispatchWithTx(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException, RemoteException;

  public abstract LatherValue dispatchWithoutTx(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException, RemoteException;
}
