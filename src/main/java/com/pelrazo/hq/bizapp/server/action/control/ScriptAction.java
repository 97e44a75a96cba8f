/*
 * Runs an external script when an alert fires, passing details of the alert and its resource
 * through environment variables. execute reads the alert definition and resolves the name of the
 * platform that hosts the resource. It then builds the variable list, starts the script and waits
 * for it, using drain to empty the script's output and error streams on daemon threads. The
 * returned text is either the script with its exit value or the message of an IO or interrupt
 * failure; these failures are not thrown.
 */
package com.pelrazo.hq.bizapp.server.action.control;

import com.pelrazo.hq.bizapp.shared.action.ScriptActionConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.server.session.PlatformManagerEJBImpl;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.appdef.shared.PlatformManagerLocal;
import org.hyperic.hq.appdef.shared.PlatformNotFoundException;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.ActionInterface;
import org.hyperic.hq.events.AlertDefinitionInterface;
import org.hyperic.hq.events.AlertInterface;
import org.hyperic.hq.events.InvalidActionDataException;
import org.hyperic.hq.events.server.session.AlertDefinition;
import org.hyperic.util.config.ConfigResponse;

public class ScriptAction
    extends ScriptActionConfig
    implements ActionInterface
{
	private Log _log = LogFactory.getLog(ScriptAction.class);

    public ScriptAction() {}
    
    public boolean isAlertInterfaceSupported() {
        return true;
    }
    
    public String execute(AlertInterface alert, ActionExecutionInfo info)
        throws ActionExecuteException
    {
        AlertDefinitionInterface alertDefInterface =
            alert.getAlertDefinitionInterface();
        
        // Only an AlertDefinition can report recovery; any other definition type counts as not a
        // recovery.
        boolean isRecovery = false;
        if (alertDefInterface instanceof AlertDefinition) {
            AlertDefinition def = (AlertDefinition)alertDefInterface;
            isRecovery = def.isRecoveryDefinition();
        }

        Resource res = alertDefInterface.getResource();
        
        AppdefEntityID aeid = new AppdefEntityID(res);
        // A platform names itself; servers and services are resolved below, and any other kind,
        // such as a group, keeps the empty name.
        String platformName = aeid.isPlatform() ? res.getName() : "";

        if (aeid.isServer() || aeid.isService()) {
            PlatformManagerLocal platformManager =
                PlatformManagerEJBImpl.getOne();
            
            try {
                Integer platId;
                if (aeid.isServer()) {
                    // A server or service is first mapped to its hosting platform id, and that id
                    // then gives the name.
                    platId = platformManager.getPlatformIdByServer(aeid.getId());
                } else {
                    platId = platformManager.getPlatformIdByService(aeid.getId());
                }

                platformName = platformManager.findPlatformById(platId).getName();
            } catch(PlatformNotFoundException exc) {
                // If the lookup fails the name stays empty and the script still runs.
                _log.error("Unable to look up platform for " + aeid);
            }
        }
        
        // Escape the newlines
        String cond = info.getLongReason().replaceAll("\n", "    ");
        
        // Because a non-null environment array is passed to exec, the script sees only these
        // eleven variables, not the server's environment. For example, a recovery alert on a
        // service sets HYPERIC_RECOVERY_ALERT=true and HYPERIC_PLATFORM_NAME to the name of its
        // host.
        String[] envVars = {
            "HYPERIC_RESOURCE_ID=" + res.getInstanceId(),
            "HYPERIC_RESOURCE_NAME=" + res.getName(),
            "HYPERIC_ALERT_ID=" + alert.getId(),
            "HYPERIC_ALERT_NAME=" + alertDefInterface.getName(),
            "HYPERIC_ALERT_DESCRIPTION=" + alertDefInterface.getDescription(),
            "HYPERIC_ALERT_PRIORITY=" + alertDefInterface.getPriority(),
            "HYPERIC_ALERT_CONDITION=" + cond, 
            "HYPERIC_ALERT_SUMMARY=" + info.getShortReason(),
            "HYPERIC_ALERT_TIME=" + alert.getTimestamp(),
            "HYPERIC_RECOVERY_ALERT=" + isRecovery,
            "HYPERIC_PLATFORM_NAME=" + platformName
        };
        
        if (_log.isDebugEnabled())
            _log.debug( "Executing " + getScript() +
                            " with ENV=" + Arrays.asList(envVars));

        Process proc;
        
        try {
            // exec splits the script string on whitespace into a command and its arguments.
            // Its output is drained on other threads, so a full pipe cannot block it, and its
            // streams are closed. waitFor blocks this thread until the script exits.
            proc = Runtime.getRuntime().exec(getScript(), envVars);
            // Closing stdin first gives the script end-of-file if it reads input.
            proc.getOutputStream().close();
            drain(proc.getInputStream());
            drain(proc.getErrorStream());
            proc.waitFor();
        } catch(IOException exc) {
            // Start and wait failures become the returned text rather than an exception.
            return exc.getLocalizedMessage();
        } catch(InterruptedException exc) {
            return exc.getLocalizedMessage();
        }
        
        // exitValue is reached only after waitFor has returned, so the process has ended.
        return getScript() + " executed and reported exit " +
               "value of " + proc.exitValue();
    }

    public void setParentActionConfig(AppdefEntityID aeid, ConfigResponse config) 
        throws InvalidActionDataException
    {
        // Only the script config is read; the given entity id is not used.
        init(config);
    }

    /**
     * Reads a stream to its end on a new thread, discarding the bytes and closing the stream
     * afterwards; the daemon flag keeps these readers from holding the JVM open.
     */
    private static void drain(final InputStream in) {
        Thread t = new Thread("ScriptAction output") {
            public void run() {
                try (InputStream is = in) {
                    is.transferTo(OutputStream.nullOutputStream());
                } catch (IOException e) {
                    // the stream is gone; nothing more to read
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }
}
