/*
 * Models a skill read from JSON, unknown fields ignored, identified by id for equality and
 * hashing.
 */
package com.renrefen.core.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Skill {

    private Integer id;
    private String name;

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

    @Override
    public boolean equals(Object object) {
        // Only a non-null id matching the other skill's id counts as equal, so lookups of skills
        // in lists work by id.
        return object instanceof Skill && id != null && id.equals(((Skill) object).getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id : 0;
    }
}
