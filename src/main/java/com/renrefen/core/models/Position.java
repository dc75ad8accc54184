/*
 * Models a job position read from JSON, unknown fields ignored, with equality and hashing by id
 * alone.
 */
package com.renrefen.core.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Position {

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
        // Equal only when this id is non-null and matches the other's; a null id equals nothing,
        // itself included.
        return object instanceof Position && id != null && id.equals(((Position) object).getId());
    }

    @Override
    public int hashCode() {
        return id != null ? id : 0;
    }
}
