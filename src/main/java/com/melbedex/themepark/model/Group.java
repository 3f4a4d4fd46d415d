/*
 * Holds a group's name, description, image URL and code as four public strings set in one
 * constructor.
 */
package com.melbedex.themepark.model;

public class Group {

    public String name;
    public String desc;
    public String imgUrl;
    public String code;

    public Group(String name, String desc, String imgUrl, String code) {
        this.name = name;
        this.desc = desc;
        this.imgUrl = imgUrl;
        this.code = code;
    }
}
