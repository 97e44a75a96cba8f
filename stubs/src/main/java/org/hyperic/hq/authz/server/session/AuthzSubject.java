// Stand-in for the host: a user (subject) of the authorization model.
package org.hyperic.hq.authz.server.session;

public class AuthzSubject {
    private Integer id;
    private String name;
    private String emailAddress;
    private String SMSAddress;
    private boolean htmlEmail;

    public AuthzSubject() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getSMSAddress() {
        return SMSAddress;
    }

    public void setSMSAddress(String SMSAddress) {
        this.SMSAddress = SMSAddress;
    }

    public boolean isHtmlEmail() {
        return htmlEmail;
    }

    public void setHtmlEmail(boolean htmlEmail) {
        this.htmlEmail = htmlEmail;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AuthzSubject) || id == null) return false;
        return id.equals(((AuthzSubject) o).getId());
    }

    public int hashCode() {
        return id == null ? System.identityHashCode(this) : id.hashCode();
    }
}
