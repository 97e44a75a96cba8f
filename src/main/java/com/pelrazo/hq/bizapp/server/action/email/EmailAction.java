/*
 * Extends the base e-mail alert action so that recipients can be roles, while every other
 * recipient type is left to the superclass. For roles, getUsers supplies role ids, and each role
 * is fetched through a role manager obtained on first use. roleCanBeNotified checks the role's
 * calendars against the current time. lookupEmailAddr expands each notifiable role into its
 * subjects' e-mail or SMS addresses, and getLog builds the matching summary of role names.
 * getConfigSchema exposes the recipient type, the recipient list and the SMS flag.
 */
package com.pelrazo.hq.bizapp.server.action.email;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import javax.ejb.CreateException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.Role;
import org.hyperic.hq.authz.server.session.RoleManagerEJBImpl;
import org.hyperic.hq.authz.shared.RoleManagerLocal;
import org.hyperic.hq.bizapp.server.action.email.EmailRecipient;
import org.hyperic.hq.common.server.session.Calendar;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.server.session.AlertableRoleCalendarType;
import org.hyperic.util.config.BooleanConfigOption;
import org.hyperic.util.config.ConfigSchema;
import org.hyperic.util.config.IntegerConfigOption;
import org.hyperic.util.config.StringConfigOption;

/**
 * E-mail action that can also notify the users of roles.
 */
public class EmailAction
    extends org.hyperic.hq.bizapp.server.action.email.EmailAction
{
	private Log _log = 
        LogFactory.getLog(EmailAction.class);

    private RoleManagerLocal _roleMan;
    
    /**
     * Fetched on first use and kept in the field for later calls.
     */
    private RoleManagerLocal getRoleMan()
        throws NamingException, CreateException {
        if (_roleMan == null) {
            _roleMan = RoleManagerEJBImpl.getOne();
        }
        return _roleMan;
    }
    
    /**
     * Default constructor.
     */
    public EmailAction() {
		super();
        // Records this subclass as the implementor rather than the base action.
        setImplementor(EmailAction.class.getName());
    }
    
    /**
     *  Checks to see if the Role is currently ready to be notified. 
     *  This is computed by the subsequent pseudo-code: 
     *  
     *  return (!notAlertable.contains(now) && ( alertable.empty() 
     *      || alertable.contains(now))
     *      
     *  @param   r  Role to check if it can be notified
     *  @return true if role can currently be notified, and false otherwise
     */
    private boolean roleCanBeNotified(Role r) {
        Collection notAlertable = r.getCalendars(AlertableRoleCalendarType.NOT_ALERTABLE);
        // One timestamp serves both checks, so both judge the same instant.
        long now = System.currentTimeMillis();
        for (Iterator it=notAlertable.iterator(); it.hasNext(); ) {
            Calendar c = (Calendar) it.next();
            // Any matching not-alertable calendar blocks the role even if an alertable one also
            // matches.
            if (c.containsTime(now)) return false;
        }
        Collection alertable = r.getCalendars(AlertableRoleCalendarType.ALERTABLE);
        // No alertable calendars means the role can be notified whenever it was not blocked above.
        if (alertable.isEmpty()) return true;
        for (Iterator it=alertable.iterator(); it.hasNext(); ) {
            Calendar c = (Calendar) it.next();
            if (c.containsTime(now)) return true;
        }
        return false;
    }
    
    /**
     * 
     * @see org.hyperic.hq.bizapp.server.action.email.EmailAction#getLog(org.hyperic.hq.bizapp.server.action.email.EmailRecipient[])
     */
    protected StringBuffer getLog(EmailRecipient[] to) {
        StringBuffer result =
            new StringBuffer( (isSms() ? "SMS" : "Notified" ) );
        switch (getType()) {
            case 3: // roles
            result.append(" roles: ");
            // The length after the label marks where names begin, so a separator is added only
            // before the second and later names. With roles A and C notifiable and B not, the text
            // is "Notified roles: A, C".
            int first = result.length();
            for (Iterator it=getUsers().iterator(); it.hasNext(); ) {
                try {
                    Role role =
                        getRoleMan().findRoleById((Integer) it.next());
                    if (roleCanBeNotified(role)) {
                        if (result.length() > first) {
                            result.append(", ");
                        }
                        result.append( role.getName() );
                    }
                } catch (Exception e) {
                    // A role that cannot be loaded is left out of the text, and the loop moves on
                    // to the next id.
                    _log.warn("Role lookup failed");
                } // EOTC
            } // EOFL
            return result;
            default:
            return super.getLog(to);
        }
    }

    /**
     *
     * @see org.hyperic.hq.bizapp.server.action.email.EmailAction#lookupEmailAddr
     */
    protected Map lookupEmailAddr()
        throws ActionExecuteException
    {
        HashSet prevRecipients = new HashSet();
        Map validRecipients = new HashMap();
        // For any type other than 3, the first pass returns the superclass result; an empty
        // getUsers collection skips the loop and yields an empty map.
        for (Iterator it=getUsers().iterator(); it.hasNext(); ) {
            switch (getType()) {
                case 3: // roles
                    Integer roleId = (Integer) it.next();
                    Role role;
                    try {
                        role = getRoleMan().findRoleById(roleId);
                        Collection roleUsers = null;
                        // only include subjects if the role is currently
                        // able to be notified
                        if (roleCanBeNotified(role)) {
                          roleUsers = role.getSubjects();  
                        }
                        // Roles that are blocked right now or have no subjects are removed from
                        // the collection through its iterator.
                        if (roleUsers == null || roleUsers.size() == 0) {
                            it.remove(); 
                        } else {
                            for (Iterator ai =
                                     roleUsers.iterator(); ai.hasNext(); ) {
                                AuthzSubject subject =
                                    (AuthzSubject) ai.next();
                                try {
                                    boolean useHtml = subject.isHtmlEmail();
                                    InternetAddress addr;
                                    // In SMS mode the SMS address replaces the e-mail one, and
                                    // HTML is turned off whatever the subject prefers.
                                    if (isSms()) {
                                        addr = new InternetAddress(subject.getSMSAddress());
                                        useHtml = false;
                                    } else {
                                        addr = new InternetAddress(subject.getEmailAddress());
                                    }
                                    // Sets the display name to the subject's name; this can throw
                                    // the encoding exception handled below.
                                    addr.setPersonal(subject.getName());
                                    // prevRecipients holds every address already added, so a user
                                    // in two roles gets one entry, mapped from its EmailRecipient
                                    // to the subject.
                                    if (prevRecipients.add(addr)) {
                                        validRecipients.put(new EmailRecipient(addr, useHtml), subject);
                                    }
                                } catch (AddressException e) {
                                    // A bad address skips only that subject; the rest of the role
                                    // is still processed.
                                    _log.warn("Mail address invalid", e);
                                } catch (UnsupportedEncodingException e) {
                                    _log.warn("Username encoding error", e);
                                } // EOTC
                            } // EOFL
                        } // EO IF size = 0
                    } catch (Exception e) {
                        // Any failure in fetching or expanding the role is logged at debug level,
                        // and the role is skipped.
                        _log.debug("Role lookup failed: " + roleId, e);
                    } // EOTC
                    break;
                    default:
                    return super.lookupEmailAddr();
            }
        }
        return validRecipients;
    }
    
    public ConfigSchema getConfigSchema() {
        ConfigSchema res = new ConfigSchema();

        // Defaults to 1, with a range of 1 to 3 matching the labelled recipient kinds.
        IntegerConfigOption type =
            new IntegerConfigOption(
                "listType", "Recipient Type ([1] Emails [2] Users [3] Roles)",
                new Integer(1));
        type.setMinValue(1);
        type.setMaxValue(3);
        res.addOption(type);
        
        StringConfigOption recip =
            new StringConfigOption(
                "names", "Recipients (comma-delimited Emails or ID's)", "");
        // Zero length is allowed and the option is optional, so an empty recipient list is
        // accepted.
        recip.setMinLength(0);
        recip.setOptional(true);
        res.addOption(recip);
        
        BooleanConfigOption sms =
            new BooleanConfigOption(
                "sms", "Send to users' SMS", false);
        res.addOption(sms);

        return res;
    }
}
