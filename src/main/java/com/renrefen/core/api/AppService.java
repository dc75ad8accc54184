/*
 * Retrofit interface for account calls: app data, registration, login, and changes to the username
 * and password, plus password reset. Each method runs asynchronously and reports through its
 * callback.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.AuthRequestDTO;
import com.renrefen.core.api.dto.AuthResponseDTO;
import com.renrefen.core.api.dto.ChangePasswordRequestDTO;
import com.renrefen.core.api.dto.ChangeUsernameRequestDTO;
import com.renrefen.core.api.dto.RegistryRequestDTO;
import com.renrefen.core.models.AppData;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface AppService {
	
	@GET("/app/data")
	public void getAppData(Callback<AppData> callback);
	
	/**
	 * Uses the same path as register but with PUT, and the callback gets the raw response instead
	 * of a parsed body.
	 */
	@PUT("/app/register")
	public void updateCredentials(@Body RegistryRequestDTO registry, Callback<Response> callback);
	
	@POST("/app/register")
	public void register(@Body RegistryRequestDTO registry, Callback<AuthResponseDTO> callback);
	
	@POST("/app/authenticate")
	public void authenticate(@Body AuthRequestDTO request, Callback<AuthResponseDTO> callback);
	
	@PUT("/app/username")
	public void changeUsername(@Body ChangeUsernameRequestDTO changeRequest, Callback<Response> callback);
	
	@PUT("/app/password")
	public void changePassword(@Body ChangePasswordRequestDTO request, Callback<Response> callback);
	
	/**
	 * The email goes into the URL path, so Retrofit percent-encodes it there instead of sending it
	 * in a body.
	 */
	@GET("/app/resetpassword/{email}")
	public void resetPassword(@Path("email") String email, Callback<Response> callback);
	
}
