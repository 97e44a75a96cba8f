// Stand-in for the host: the alert action that e-mails e-mail addresses or users.
package org.hyperic.hq.bizapp.server.action.email;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.mail.internet.InternetAddress;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.authz.server.session.AuthzSubject;
import org.hyperic.hq.authz.server.session.AuthzSubjectManagerEJBImpl;
import org.hyperic.hq.events.ActionExecuteException;
import org.hyperic.hq.events.ActionExecutionInfo;
import org.hyperic.hq.events.AlertInterface;
import org.hyperic.hq.events.InvalidActionDataException;
import org.hyperic.util.config.ConfigResponse;
import org.hyperic.util.config.ConfigSchema;

public class EmailAction {
    private String implementor;
    /** Recipient type: 1 e-mail addresses, 2 user ids, 3 role ids. */
    private int type = 1;
    /** E-mail addresses (type 1) or Integer ids (types 2 and 3). */
    private Collection users = new ArrayList();
    private boolean sms;

    public EmailAction() {
    }

    /** Reads listType, names (comma-delimited) and sms. */
    public void init(ConfigResponse config) throws InvalidActionDataException {
        try {
            setType(Integer.parseInt(config.getValue("listType", "1")));
        } catch (NumberFormatException e) {
            throw new InvalidActionDataException("Invalid listType " + config.getValue("listType"));
        }
        Collection names = new ArrayList();
        String value = config.getValue("names", "");
        for (StringTokenizer st = new StringTokenizer(value, ","); st.hasMoreTokens(); ) {
            String name = st.nextToken().trim();
            if (name.length() == 0) continue;
            if (type == 1) {
                names.add(name);
            } else {
                try {
                    names.add(Integer.valueOf(name));
                } catch (NumberFormatException e) {
                    throw new InvalidActionDataException("Invalid id " + name);
                }
            }
        }
        setUsers(names);
        setSms(Boolean.valueOf(config.getValue("sms", "false")).booleanValue());
    }

    /**
     * This stub always throws UnsupportedOperationException, whereas the host's email action
     * returns the configuration schema of its listType, names and sms options.
     */
    public ConfigSchema getConfigSchema() {
        throw new UnsupportedOperationException("EmailAction.getConfigSchema");
    }

    /**
     * The recipients (EmailRecipient) mapped to the subject each stands for (null for a plain
     * address, type 1); users (type 2) get their e-mail address, or their SMS address when
     * isSms(). An address is used once; invalid ones are logged and skipped.
     */
    protected Map lookupEmailAddr() throws ActionExecuteException {
        Map res = new LinkedHashMap();
        for (Iterator it = getUsers().iterator(); it.hasNext(); ) {
            Object user = it.next();
            AuthzSubject subject = null;
            String addr;
            if (getType() == 1) {
                addr = (String) user;
            } else if (getType() == 2) {
                subject = AuthzSubjectManagerEJBImpl.getOne().getSubjectById((Integer) user);
                if (subject == null) {
                    log.warn("No user " + user);
                    continue;
                }
                addr = isSms() ? subject.getSMSAddress() : subject.getEmailAddress();
            } else {
                // Role ids (type 3) end here with ActionExecuteException in this stub, whereas the
                // host's action sends the mail to the members of each role.
                throw new ActionExecuteException("Unknown recipient type " + getType());
            }
            try {
                InternetAddress a = new InternetAddress(addr);
                if (subject != null) {
                    a.setPersonal(subject.getName());
                }
                EmailRecipient r = new EmailRecipient(a, subject != null && !isSms()
                                                         && subject.isHtmlEmail());
                if (!res.containsKey(r)) {
                    res.put(r, subject);
                }
            } catch (Exception e) {
                log.warn("Invalid mail address " + addr + " for " + user);
            }
        }
        return res;
    }

    /** The text logged for a sent notification. */
    protected StringBuffer getLog(EmailRecipient[] to) {
        StringBuffer res = new StringBuffer(isSms() ? "SMS" : "Notified").append(" users: ");
        for (int i = 0; i < to.length; i++) {
            if (i > 0) {
                res.append(", ");
            }
            InternetAddress a = to[i].getAddress();
            res.append(a.getPersonal() != null ? a.getPersonal() : a.getAddress());
        }
        return res;
    }

    public String getImplementor() {
        return implementor;
    }

    public void setImplementor(String implementor) {
        this.implementor = implementor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Collection getUsers() {
        return users;
    }

    public void setUsers(Collection users) {
        this.users = users;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }

    /**
     * Sends the alert to the recipients that lookupEmailAddr gives, through the server's mail
     * sender (EmailFilter), and returns the log text: SMS get the short reason, e-mails the long.
     */
    public String execute(AlertInterface alert, ActionExecutionInfo info)
        throws ActionExecuteException
    {
        Map recipients = lookupEmailAddr();
        EmailRecipient[] to = (EmailRecipient[])
            recipients.keySet().toArray(new EmailRecipient[recipients.size()]);
        String name = alert.getAlertDefinitionInterface().getName();
        new EmailFilter().sendEmail(to, isSms() ? name : "Alert: " + name,
                                    isSms() ? info.getShortReason() : info.getLongReason());
        return getLog(to).toString();
    }

    private final Log log = LogFactory.getLog(EmailAction.class);
}
