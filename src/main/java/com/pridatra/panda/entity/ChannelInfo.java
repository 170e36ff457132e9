/*
 * Holds a tab id and a name; the name-only constructor leaves id at 0, so such a channel carries
 * no category id.
 */
package com.pridatra.panda.entity;

/**
 * A home or points-shop channel (tab): the id is the category the tab lists.
 */
public class ChannelInfo {
    private int id;
    private String name;

    public ChannelInfo() {
    }

    public ChannelInfo(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
