// Stand-in for the host: sends alert e-mails and names the resources they are about.
package org.hyperic.hq.bizapp.server.action.email;

import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.MimeMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hyperic.hq.appdef.shared.AppdefEntityID;
import org.hyperic.hq.authz.server.session.Resource;
import org.hyperic.hq.authz.server.session.ResourceManagerEJBImpl;
import org.hyperic.hq.common.server.session.ServerConfigManagerEJBImpl;

public class EmailFilter {
    private final Log log = LogFactory.getLog(EmailFilter.class);

    public EmailFilter() {
    }

    /** The name of the entity's resource. */
    public String getAppdefEntityName(AppdefEntityID id) {
        Resource r = ResourceManagerEJBImpl.getOne().findResource(id);
        return r == null ? null : r.getName();
    }

    /**
     * Sends one message to each recipient through the SMTP server that the server config names
     * (its mail.* properties, mail.smtp.host first of all); without mail.smtp.host nothing is sent.
     */
    public void sendEmail(EmailRecipient[] to, String subject, String body) {
        Properties mail = new Properties();
        try {
            Properties cfg = ServerConfigManagerEJBImpl.getOne().getConfig();
            for (Iterator it = cfg.stringPropertyNames().iterator(); it.hasNext(); ) {
                String key = (String) it.next();
                if (key.startsWith("mail.")) {
                    mail.setProperty(key, cfg.getProperty(key));
                }
            }
        } catch (Exception e) {
            log.error("Cannot read the server config, no mail sent", e);
            return;
        }
        if (mail.getProperty("mail.smtp.host") == null) {
            log.warn("No SMTP host configured (mail.smtp.host), no mail sent: " + subject);
            return;
        }
        Session session = Session.getInstance(mail);
        for (int i = 0; i < to.length; i++) {
            try {
                MimeMessage m = new MimeMessage(session);
                m.setFrom();
                m.setRecipient(Message.RecipientType.TO, to[i].getAddress());
                m.setSubject(subject);
                m.setText(body);
                Transport.send(m);
            } catch (MessagingException e) {
                log.error("Mail to " + to[i] + " failed", e);
            }
        }
    }
}
