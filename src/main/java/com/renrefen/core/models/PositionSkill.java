/*
 * Pairs one position id with one skill id as read from JSON; with no equals of its own, two pairs
 * holding the same ids are still different objects to collections.
 */
package com.renrefen.core.models;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionSkill {

    private Integer positionId;
    private Integer skillId;

    public Integer getPositionId() {
        return positionId;
    }

    public void setPositionId(Integer positionId) {
        this.positionId = positionId;
    }

    public Integer getSkillId() {
        return skillId;
    }

    public void setSkillId(Integer skillId) {
        this.skillId = skillId;
    }
}
