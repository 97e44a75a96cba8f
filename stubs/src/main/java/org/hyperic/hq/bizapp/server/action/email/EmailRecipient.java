// Stand-in for the host: one recipient of an alert e-mail, and whether it gets HTML.
package org.hyperic.hq.bizapp.server.action.email;

import javax.mail.internet.InternetAddress;

public class EmailRecipient {
    private final InternetAddress address;
    private final boolean html;

    public EmailRecipient(InternetAddress address, boolean html) {
        this.address = address;
        this.html = html;
    }

    public InternetAddress getAddress() {
        return address;
    }

    public boolean useHtml() {
        return html;
    }

    public boolean equals(Object o) {
        return o instanceof EmailRecipient && address.equals(((EmailRecipient) o).getAddress());
    }

    public int hashCode() {
        return address.hashCode();
    }

    public String toString() {
        return address.toString();
    }
}
