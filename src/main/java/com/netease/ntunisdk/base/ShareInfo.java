package com.netease.ntunisdk.base;

import java.util.List;

/**
 * A mutable holder of share parameters, and any field may be null. setToUserList keeps the passed
 * list itself, so later changes to that list show through getToUserList.
 */
public class ShareInfo {
    private String title;
    private String text;
    private String desc;
    private String link;
    private String image;
    private String type;
    private String scope;
    private String toUser;
    private List<String> toUserList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getToUser() {
        return toUser;
    }

    public void setToUser(String toUser) {
        this.toUser = toUser;
    }

    public List<String> getToUserList() {
        return toUserList;
    }

    public void setToUserList(List<String> toUserList) {
        this.toUserList = toUserList;
    }

    @Override
    public String toString() {
        // Leaves out desc, toUser and toUserList, so a logged ShareInfo shows no recipients and no
        // description.
        return "ShareInfo{type=" + type + ", scope=" + scope + ", title=" + title + ", text=" + text
                + ", link=" + link + ", image=" + image + "}";
    }
}
