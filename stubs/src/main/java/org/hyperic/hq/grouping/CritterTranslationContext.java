// Stand-in for the host: who a critter translation runs for.
package org.hyperic.hq.grouping;

import org.hyperic.hq.authz.server.session.AuthzSubject;

public class CritterTranslationContext {
    private final AuthzSubject subject;

    public CritterTranslationContext(AuthzSubject subject) {
        this.subject = subject;
    }

    public AuthzSubject getSubject() {
        return subject;
    }
}
