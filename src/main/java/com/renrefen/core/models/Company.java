/*
 * Editable company model that converts to and from CompanyDTO and tracks its pictures by upload
 * state. Picture IDs coming from a DTO are wrapped as already-uploaded STATE_DONE pictures, while
 * locally added pictures carry other states until their upload finishes. toDTO sends back only
 * DONE picture IDs, so pending, uploading or failed pictures are left out. clone copies the fields
 * and clones every picture, so state changes on the copy's pictures leave the original's pictures
 * unchanged.
 */
package com.renrefen.core.models;

import com.renrefen.core.api.dto.CompanyDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Company{

    private Integer id;
    private String name;
    private String description;
    private Integer locationId;

    private List<CompanyPicture> pictures = new ArrayList<CompanyPicture>();

    public Company() {

    }

    public Company(CompanyDTO companyDTO) {

        this.id = companyDTO.getId();
        this.name = companyDTO.getName();
        this.description = companyDTO.getDescription();
        this.locationId = companyDTO.getLocationId();

        // Each ID from the DTO becomes a picture in STATE_DONE with zero retries.
        for(Integer pid : companyDTO.getPictures()){
            addPicture(new CompanyPicture(pid, CompanyPicture.STATE_DONE));
        }

    }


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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CompanyPicture> getPictures() {
        return pictures;
    }

    public void setPictures(List<CompanyPicture> pictures) {
        this.pictures = pictures;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public void setLocationId(Integer locationId) {
        this.locationId = locationId;
    }

    public void addPicture(CompanyPicture pic){
        pictures.add(pic);
    }

    @JsonIgnore
    public CompanyPicture getPictureById(int pid){
        for(CompanyPicture p : pictures){
            if(p.getId() == pid){
                return p;
            }
        }
        return null;
    }

    @JsonIgnore
    public boolean hasPendingImageChanges(){

        for(CompanyPicture picture : pictures){
            if(picture.getState() != CompanyPicture.STATE_DONE){
                return true;
            }
        }

        return false;
    }

     @JsonIgnore
    public void removePictureById(int pid){
        CompanyPicture pic = getPictureById(pid);
        if(pic != null){
            // List.remove uses CompanyPicture.equals, which compares only IDs, so the first
            // picture with that ID is removed.
            pictures.remove(pic);
        }

    }

    @JsonIgnore
    public void removePendingPicture(){

        // Removing through the iterator allows deletion while walking the list without a
        // ConcurrentModificationException; every non-DONE picture, including failed ones, is
        // dropped.
        Iterator<CompanyPicture> i = pictures.iterator();
        while(i.hasNext()){
            CompanyPicture pic = i.next();
            if(pic.getState() != CompanyPicture.STATE_DONE){
                i.remove();
            }
        }

    }

    @JsonIgnore
    public List<CompanyPicture> getPictureByState(int state){

        List<CompanyPicture> found = new ArrayList<CompanyPicture>();

        for(CompanyPicture p : pictures){
            if(p.getState() == state){
                found.add(p);
            }
        }

        return found;

    }

     @JsonIgnore
    public List<CompanyPicture> getPendingUploadPictures(){

        List<CompanyPicture> found = new ArrayList<CompanyPicture>();

        for(CompanyPicture p : pictures){
            // Pending upload means neither DONE nor ERROR: PENDING, UPLOADING, or any other value
            // such as the initial -1.
            if(p.getState() != CompanyPicture.STATE_DONE && p.getState() != CompanyPicture.STATE_ERROR){
                found.add(p);
            }
        }

        return found;

    }

    @JsonIgnore
    public boolean containsPictureId(int pid) {
        for(CompanyPicture picture : pictures){
            if(picture.getId() == pid){
                return true;
            }
        }
        return false;
    }

    @JsonIgnore
    public CompanyDTO toDTO(){

        CompanyDTO companyDTO = new CompanyDTO();
        companyDTO.setId(id);
        companyDTO.setName(name);
        companyDTO.setDescription(description);
        companyDTO.setLocationId(locationId);

        List<Integer> pids = new ArrayList<Integer>();

        for(CompanyPicture picture : pictures){
            // Example: pictures 7 DONE, 9 PENDING and 12 ERROR produce a DTO picture list of [7].
            if(picture.getState() == CompanyPicture.STATE_DONE){
                pids.add(picture.getId());
            }
        }
        companyDTO.setPictures(pids);

        return companyDTO;
    }

    @Override
    public Company clone() throws CloneNotSupportedException{
        // Builds a new Company with its own picture list rather than calling super.clone.
        Company companyCopy = new Company();
        companyCopy.setId(this.id);
        companyCopy.setDescription(this.description);
        companyCopy.setName(this.name);
        companyCopy.setLocationId(this.locationId);

        for(CompanyPicture picture : pictures){
            companyCopy.addPicture((CompanyPicture) picture.clone());
        }
        return companyCopy;
    }


}
