// Stand-in for the host: the alert action that e-mails e-mail addresses or users.
package org.hyperic.hq.bizapp.server.action.email;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.StringTokenizer;

import org.hyperic.hq.events.ActionExecuteException;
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

    public ConfigSchema getConfigSchema() {
        throw new UnsupportedOperationException("EmailAction.getConfigSchema");
    }

    /** The recipients (EmailRecipient) mapped to the subject each stands for. */
    protected Map lookupEmailAddr() throws ActionExecuteException {
        throw new UnsupportedOperationException("EmailAction.lookupEmailAddr");
    }

    /** The text logged for a sent notification. */
    protected StringBuffer getLog(EmailRecipient[] to) {
        throw new UnsupportedOperationException("EmailAction.getLog");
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
}
