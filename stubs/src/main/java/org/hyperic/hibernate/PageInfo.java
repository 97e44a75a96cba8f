// Stand-in for the host: which page of a sorted list to fetch.
package org.hyperic.hibernate;

public class PageInfo {
    public static final int PAGE_ALL = -1;

    private final int pageNum;
    private final int pageSize;
    private final Object sort;
    private final boolean ascending;

    public PageInfo(int pageNum, int pageSize, Object sort, boolean ascending) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.sort = sort;
        this.ascending = ascending;
    }

    /** Every row, sorted by the given field (a host sort-field constant). */
    public static PageInfo getAll(Object sort, boolean ascending) {
        return new PageInfo(0, PAGE_ALL, sort, ascending);
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isAll() {
        return pageSize == PAGE_ALL;
    }

    public Object getSort() {
        return sort;
    }

    public boolean isAscending() {
        return ascending;
    }
}
