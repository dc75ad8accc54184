/*
 * Models a company picture as an integer ID, an upload state and a retry count, and maps it to a
 * JPEG named by its ID in the app's external files directory. equals and hashCode depend only on
 * the ID, which is what lookups and removal by ID in a picture list rely on.
 */
package com.renrefen.core.models;

import android.content.Context;

import java.io.File;
import java.util.UUID;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyPicture {

    public static final int STATE_DONE = 0;
    public static final int STATE_PENDING = 1;
    public static final int STATE_UPLOADING = 2;
    public static final int STATE_ERROR = 3;

    /**
     * The default ID is the hash of a random UUID, so a locally created picture has an ID before
     * any server assigns one.
     */
    private Integer id = UUID.randomUUID().hashCode();

    /**
     * -1 matches none of the four STATE constants, so a picture built with the no-argument
     * constructor counts as neither DONE nor ERROR.
     */
    private Integer state = -1;
    private Integer retries = 0;

    public boolean cancel = false;

    public CompanyPicture(){

    }

    public CompanyPicture(Integer id, Integer state){
        this(id, state, 0);

    }

    public CompanyPicture(Integer id, Integer state, Integer retries) {
        this.id = id;
        this.state = state;
        this.retries = retries;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Integer getRetries() {
        return retries;
    }

    public void setRetries(Integer retries) {
        this.retries = retries;
    }

    @JsonIgnore
    public void retry(){
        // Example: retries 2 with state ERROR becomes retries 3 with state PENDING, which makes
        // the picture eligible for upload again.
        this.retries++;
        this.state = STATE_PENDING;
    }

    @JsonIgnore
    public File getFile(Context context){

        // Example: ID 42 maps to 42.jpg in the external files directory; a null context returns
        // null.
        if(context != null) {
            File f = context.getExternalFilesDir(null);
            return new File(f, getId().toString() + ".jpg");
        }

        return null;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {

        // The copy keeps ID, state and retries, while cancel starts out false on the new object.
        return new CompanyPicture(id, state, retries);

    }

    @Override
    public boolean equals(Object object){
        if(object != null && object instanceof CompanyPicture &&
                ((CompanyPicture)object).getId().equals(this.id)){
            return  true;
        }else{
            return false;
        }
    }

    @Override
    public int hashCode(){
        // Uses only the ID, matching equals.
        return id;
    }
}
