// Stand-in for the host: which page of a list to return (page number, page size, sort order).
package org.hyperic.util.pager;

import java.io.Serializable;

public class PageControl implements Serializable, Cloneable {
    public static final int SIZE_UNLIMITED = -1;
    public static final int SORT_UNSORTED = 0;
    public static final int SORT_ASC = 1;
    public static final int SORT_DESC = 2;

    /** The first page of unlimited size: every entry. */
    public static final PageControl PAGE_ALL = new PageControl(0, SIZE_UNLIMITED);

    private int _pagenum;
    private int _pagesize;
    private int _sortorder;
    private int _sortattribute;

    public PageControl() {
        this(0, SIZE_UNLIMITED);
    }

    public PageControl(int pagenum, int pagesize) {
        this(pagenum, pagesize, SORT_UNSORTED, 0);
    }

    public PageControl(int pagenum, int pagesize, int sortorder, int sortattribute) {
        _pagenum = pagenum;
        _pagesize = pagesize;
        _sortorder = sortorder;
        _sortattribute = sortattribute;
    }

    public int getPagenum() {
        return _pagenum;
    }

    public void setPagenum(int pagenum) {
        _pagenum = pagenum;
    }

    public int getPagesize() {
        return _pagesize;
    }

    public void setPagesize(int pagesize) {
        _pagesize = pagesize;
    }

    public int getSortorder() {
        return _sortorder;
    }

    public void setSortorder(int sortorder) {
        _sortorder = sortorder;
    }

    public int getSortattribute() {
        return _sortattribute;
    }

    public void setSortattribute(int sortattribute) {
        _sortattribute = sortattribute;
    }

    public boolean isAscending() {
        return _sortorder == SORT_ASC;
    }

    public boolean isDescending() {
        return _sortorder == SORT_DESC;
    }

    /** Index of the first entry of the page (0 when the page size is unlimited). */
    public int getPageEntityIndex() {
        return _pagesize < 0 ? 0 : _pagenum * _pagesize;
    }

    public Object clone() {
        return new PageControl(_pagenum, _pagesize, _sortorder, _sortattribute);
    }

    public boolean equals(Object o) {
        if (!(o instanceof PageControl)) {
            return false;
        }
        PageControl p = (PageControl) o;
        return _pagenum == p._pagenum && _pagesize == p._pagesize && _sortorder == p._sortorder
            && _sortattribute == p._sortattribute;
    }

    public int hashCode() {
        return ((_pagenum * 31 + _pagesize) * 31 + _sortorder) * 31 + _sortattribute;
    }

    public String toString() {
        return "PageControl[page=" + _pagenum + ", size=" + _pagesize + ", sortorder=" + _sortorder
            + ", sortattribute=" + _sortattribute + "]";
    }
}
