/*
 * Generic page holder: the item list plus the total, pages, page and limit counters, all plain
 * fields with getters and setters.
 */
package com.pridatra.panda.entity;

import java.util.List;

/**
 * One page of a paged list. pages is the page count, compared with the page just asked for.
 */
public class BasePage<T> {
    /**
     * list starts null and is never replaced by an empty list here, so callers must handle null.
     */
    private List<T> list;
    private int total;
    private int pages;
    private int page;
    private int limit;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
