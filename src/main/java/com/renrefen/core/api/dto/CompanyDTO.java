/*
 * Holds a company as read from or sent to the server. It keeps an id, a name, a description, a
 * location id and picture ids. Unknown JSON keys are skipped.
 */
package com.renrefen.core.api.dto;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CompanyDTO {

	/**
	 * Boxed, so an id or location id absent from the JSON stays null rather than becoming 0.
	 */
	private Integer id;
	private String name;
	private String description;
	private Integer locationId;
	/**
	 * Starts as an empty list, so JSON without a pictures key leaves it empty, not null; an
	 * explicit null there, or setPictures(null), still stores null.
	 */
	private List<Integer> pictures = new ArrayList<Integer>();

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

	public Integer getLocationId() {
		return locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	public List<Integer> getPictures() {
		return pictures;
	}

	public void setPictures(List<Integer> pictures) {
		this.pictures = pictures;
	}

}
