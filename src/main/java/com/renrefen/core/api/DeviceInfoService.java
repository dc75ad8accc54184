/*
 * Registers a device with one GET whose device id, push id and app version all travel as URL path
 * segments.
 */
package com.renrefen.core.api;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface DeviceInfoService {
	
	@GET("/device/register/{deviceId}/{pushId}/{appVersion}")
	public void register(@Path("deviceId") String deviceId, @Path("pushId") String pushId, @Path("appVersion") String appVersion, Callback<Response> callback);
	
}
