/*
 * Models a location from the JSON reference data: id, name, parent id, and a parent object that is
 * never serialised. Equality and hashing go by id only, so two instances with the same id count as
 * one place.
 */
package com.renrefen.core.models;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * parent is not part of the JSON: AppData sets it from parentId.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Location {

    private Integer id;
    private String name;
    private Integer parentId;
    private Location parent;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    @JsonIgnore
    public Location getParent() {
        return parent;
    }

    @JsonIgnore
    public void setParent(Location parent) {
        this.parent = parent;
    }

    @Override
    public boolean equals(Object object) {
        // A null id makes this false even against the same object, so List.contains never finds
        // such a location.
        return object instanceof Location && id != null && id.equals(((Location) object).getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id : 0;
    }
}
