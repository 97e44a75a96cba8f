/*
 * Local counterpart of EELatherBoss, with the same three dispatch methods, parameters and return
 * type but without RemoteException, obtained through EELatherBossLocalHome.
 */
package com.pelrazo.hq.bizapp.shared;

import javax.ejb.EJBLocalObject;

import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;

public abstract interface EELatherBossLocal extends EJBLocalObject
{
  public abstract LatherValue dispatch(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException;

  public abstract LatherValue dispatchWithTx(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException;

  public abstract LatherValue dispatchWithoutTx(LatherContext ctx, String method, LatherValue arg)
    throws LatherRemoteException;
}
