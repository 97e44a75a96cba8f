// Stand-in for the host: one page of a list, with the size of the whole list.
package org.hyperic.util.pager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

public class PageList extends ArrayList implements Serializable {
    private int _totalSize;

    public PageList() {
        super();
    }

    public PageList(Collection page, int totalSize) {
        super(page);
        _totalSize = totalSize;
    }

    /** The size of the whole list; the page's own size when never set. */
    public int getTotalSize() {
        return Math.max(_totalSize, size());
    }

    public void setTotalSize(int totalSize) {
        _totalSize = totalSize;
    }
}
