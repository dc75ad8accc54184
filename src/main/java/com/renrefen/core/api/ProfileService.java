/*
 * Saves a profile with one PUT, sending it as the JSON body and returning the raw response.
 */
package com.renrefen.core.api;

import com.renrefen.core.models.Profile;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.PUT;

public interface ProfileService {
	
	@PUT("/profiles")
	void save(@Body Profile profile, Callback<Response> callback);
	
}
