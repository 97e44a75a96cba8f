/*
 * Stateless session bean that routes Lather calls to a LatherDispatcher, which it creates in
 * ejbCreate and destroys in ejbRemove. dispatch asks the dispatcher whether the method is
 * transactional and picks the entry point tagged Required or the one tagged NotSupported. Both
 * entry points end in dispatchWithoutTx, which turns runtime failures into LatherRemoteException.
 */
package com.pelrazo.hq.bizapp.server.session;

import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.lather.LatherContext;
import org.hyperic.lather.LatherRemoteException;
import org.hyperic.lather.LatherValue;

/**
 * @ejb:bean name="EELatherBoss" 
 *      local-jndi-name="ejb/bizapp/EELatherBoss"
 *      view-type="local"
 *      type="Stateless"
 */
public class EELatherBossEJBImpl implements SessionBean {
    private final Log _log = 
        LogFactory.getLog(EELatherBossEJBImpl.class.getName());

    private SessionContext _sessionCtx;
    private LatherDispatcher _dispatcher;

    /**
     * @ejb:create-method
     */
    public void ejbCreate() {
        // Each bean instance owns its dispatcher, together with the JMS connection that dispatcher
        // opens.
        _dispatcher = new LatherDispatcher();
    }    

    public void ejbRemove() {
        // The null check lets ejbRemove run even if ejbCreate never set the dispatcher.
        if (_dispatcher != null)
            _dispatcher.destroy();
    }
    public void ejbActivate() {}
    public void ejbPassivate() {}
    
    public void setSessionContext(SessionContext ctx) {
        this._sessionCtx = ctx;
    }
        
    /**
     * @ejb:interface-method
     */
    public LatherValue dispatch(LatherContext ctx, String method,
                                LatherValue arg) throws LatherRemoteException {
        // This relies on ejbCreate having run, since _dispatcher is dereferenced without a check.
        if (_dispatcher.methIsTransactional(method)) {
            return this.dispatchWithTx(ctx, method, arg);
        } else {
            return this.dispatchWithoutTx(ctx, method, arg);
        }
    }

    /**
     * @ejb:transaction type="Required"
     */
    public LatherValue dispatchWithTx(LatherContext ctx, String method,
                                      LatherValue arg)
        throws LatherRemoteException 
    {
        // This method only differs from dispatchWithoutTx by its transaction tag.
        return dispatchWithoutTx(ctx, method, arg);
    }
        
    /**
     * @ejb:transaction type="NotSupported"
     */
    public LatherValue dispatchWithoutTx(LatherContext ctx, String method,
                                         LatherValue arg)
        throws LatherRemoteException 
    {
        try {
            // A LatherRemoteException from the dispatcher passes through unchanged. Only unchecked
            // exceptions are caught below.
            return _dispatcher.dispatch(ctx, method, arg);
        } catch (RuntimeException exc) {
            // Thrown if we get a classCastException or a bad method name or
            // something similar.  Anything that will flat-out prevent us
            // from executing the desired code.
            _log.error("Error dispatching method '" + method + "'", exc);
            // The remote caller gets only the message text, while the full stack trace goes to the
            // log on the line above.
            throw new LatherRemoteException("Runtime exception: " +
                                            exc.getMessage());
        }
    }
}
