/*
 * Groups a row name with its card list. The screens set every value through setters, but only the
 * name and the list can be read back. The id, image and description are stored without being
 * exposed.
 */
package com.ixravik.app.models;

import java.util.List;

/**
 * One titled row of the home and music screens with its cards.
 */
public class GenreModel {

    private String name;
    private String id;
    private String image;
    private String description;
    private List<CommonModels> list;

    public void setName(String name) {
        this.name = name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public void setdescription(String description) {
        this.description = description;
    }

    public void setList(List<CommonModels> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public List<CommonModels> getList() {
        return list;
    }

}
