// Stand-in for the host: a unit of work run by the AsynchronousInvoker.
package org.hyperic.hq.transport.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public abstract class AsynchronousInvocationHandler implements Externalizable {
    private boolean _guaranteed;

    public AsynchronousInvocationHandler() {
        this(false);
    }

    public AsynchronousInvocationHandler(boolean guaranteed) {
        _guaranteed = guaranteed;
    }

    public boolean isGuaranteed() {
        return _guaranteed;
    }

    public abstract void handleInvocation() throws Exception;

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        _guaranteed = in.readBoolean();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeBoolean(_guaranteed);
    }
}
