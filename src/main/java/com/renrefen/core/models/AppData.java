/*
 * Holds reference data read from JSON by Jackson (a salary range, credits, and lists of skills,
 * positions, position-skill links and locations) and answers lookups over those lists. Unknown
 * JSON properties are ignored. Every lookup is a linear scan that returns null or an empty list
 * when nothing matches. getLocationsWithParents also changes the Location objects themselves by
 * linking each child to its parent.
 */
package com.renrefen.core.models;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppData {

    private int minSalary;
    private int maxSalary;
    private int credits;

    private List<Skill> skills = new ArrayList<Skill>();
    private List<Position> positions = new ArrayList<Position>();
    private List<PositionSkill> positionSkills = new ArrayList<PositionSkill>();
    private List<Location> locations = new ArrayList<Location>();

    /**
     * Returns the first location whose ID equals lid, or null.
     */
    @JsonIgnore
    public Location getLocationById(int lid){

        for(Location l : locations){
            if(l.getId() == lid){
                return l;
            }
        }
        return null;
    }

    public List<Skill> getSkills() {
        return skills;
    }

    public Skill getSkill(int skillId) {

        for(Skill skill : skills){
            // skillId is boxed to call equals; the first matching skill is returned, or null if
            // none match.
            if(skill.getId().equals(skillId)){
                return skill;
            }
        }

        return null;
    }

    public void setSkills(List<Skill> skills) {
        this.skills = skills;
    }

    public List<Position> getPositions() {
        return positions;
    }

    public void setPositions(List<Position> positions) {
        this.positions = positions;
    }

    public List<PositionSkill> getPositionSkills() {
        return positionSkills;
    }

    /**
     * Builds a new list of every link whose position ID equals positionId; the result is empty
     * when there is no match, and the backing list is left untouched.
     */
    public List<PositionSkill> getPositionSkills(int positionId){
        List<PositionSkill> matches = new ArrayList<PositionSkill>();

        for(PositionSkill ps : positionSkills){
            if(ps.getPositionId().equals(positionId)){
                matches.add(ps);
            }
        }
        return matches;
    }

    public void setPositionSkills(List<PositionSkill> positionSkills) {
        this.positionSkills = positionSkills;
    }

    public List<Location> getLocations() {
        return locations;
    }

    /**
     * Only locations with a parent ID are returned, each given the location whose ID matches
     * through setParent; these are the shared objects, so the link persists. One without a
     * matching parent is still returned. With 100 locations this takes up to 10,000 comparisons.
     */
    public List<Location> getLocationsWithParents(){

        List<Location> locationsWithParents = new ArrayList<Location>();

        for(Location l : locations){
            if(l.getParentId() != null){
                for(Location parent : locations){
                    if(l.getParentId().equals(parent.getId())){
                        l.setParent(parent);
                    }
                }
                locationsWithParents.add(l);
            }
        }
        return locationsWithParents;
    }

    public List<Location> getParentLocations(){
        List<Location> parentLocations = new ArrayList<Location>();

        for(Location l : locations){
            // A null parent ID marks a top-level location.
            if(l.getParentId() == null){
                parentLocations.add(l);
            }
        }
        return parentLocations;
    }

    public List<Location> getChildLocations(Integer parentId){
        List<Location> childLocations = new ArrayList<Location>();

        for(Location l : locations){
            // A null parentId selects top-level locations, as getParentLocations does; otherwise
            // calling equals on parentId tolerates locations with null parents. Example: parentId
            // 5 returns every location whose parent ID is 5.
            if(parentId == null ? l.getParentId() == null : parentId.equals(l.getParentId())){
                childLocations.add(l);
            }
        }
        return childLocations;
    }

    public void setLocations(List<Location> locations) {
        this.locations = locations;
    }

    public int getMinSalary() {
        return minSalary;
    }

    public void setMinSalary(int minSalary) {
        this.minSalary = minSalary;
    }

    public int getMaxSalary() {
        return maxSalary;
    }

    public void setMaxSalary(int maxSalary) {
        this.maxSalary = maxSalary;
    }

    public int getCredits() {
        return credits;
    }

    public void setCredits(int credits) {
        this.credits = credits;
    }
}
