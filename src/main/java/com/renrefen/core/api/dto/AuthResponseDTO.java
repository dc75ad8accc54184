/*
 * Holds an authentication reply as Jackson reads it: a message, an API token, the caller's
 * profile, company and app data, and a flag asking for new credentials.
 */
package com.renrefen.core.api.dto;

import com.renrefen.core.models.AppData;
import com.renrefen.core.models.Profile;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped, so extra fields in a reply don't make deserialization fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AuthResponseDTO {

	private String message;
	private String apiToken;
	private Profile profile;
	private CompanyDTO company;
	private AppData appData;
	/**
	 * Defaults to false, so a reply that omits this property reads as not requiring a credentials
	 * change.
	 */
	private boolean changeCredentialsRequired = false;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getApiToken() {
		return apiToken;
	}

	public void setApiToken(String apiToken) {
		this.apiToken = apiToken;
	}

	public Profile getProfile() {
		return profile;
	}

	public void setProfile(Profile profile) {
		this.profile = profile;
	}

	public CompanyDTO getCompany() {
		return company;
	}

	public void setCompany(CompanyDTO company) {
		this.company = company;
	}

	public AppData getAppData() {
		return appData;
	}

	public void setAppData(AppData appData) {
		this.appData = appData;
	}

	public boolean isChangeCredentialsRequired() {
		return changeCredentialsRequired;
	}

	public void setChangeCredentialsRequired(boolean changeCredentialsRequired) {
		this.changeCredentialsRequired = changeCredentialsRequired;
	}

}
