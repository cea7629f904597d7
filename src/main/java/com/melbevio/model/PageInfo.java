/*
 * Holds Gson-exposed paging parameters: a page number, a page size and a sort field name.
 */
package com.melbevio.model;

public class PageInfo extends BaseModel{

    @com.google.gson.annotations.Expose
    public int pageNumber;
    /**
     * The default of 1000 holds when the no-argument constructor is used; pageNumber then starts
     * at 0 and sortField at null.
     */
    @com.google.gson.annotations.Expose
    public int pageSize = 1000;
    @com.google.gson.annotations.Expose
    public String sortField;


    public int getPageNumber() {
        return pageNumber;
    }


    public int getPageSize() {
        return pageSize;
    }


    public String getSortField() {
        return sortField;
    }
    public PageInfo()
    {
        super();
    }

    public PageInfo(int pageNumber, int pageSize, String sortField, String sortType) {
        super();
        this.pageSize = pageNumber;
        this.pageNumber = pageSize;
        this.sortField = sortField;

    }
}
