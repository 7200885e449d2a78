package com.library;

/**
 * One entry of assets/moreapp.json, filled by Gson from the keys "name", "link" and "image".
 */
public class MoreAppModel {
    private String name;
    private String link;
    private String image;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }
}
