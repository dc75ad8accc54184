/*
 * Retrofit calls that fetch, update, create and close jobs; only create parses a reply body.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.JobResponseDTO;
import com.renrefen.core.api.dto.JobsSyncResponseDTO;
import com.renrefen.core.models.Job;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;

public interface JobService {
	
	/**
	 * The long timestamp is written into the path as decimal text.
	 */
	@GET("/jobs/{timestamp}")
	public void getJobs(@Path("timestamp") long timestamp, Callback<JobsSyncResponseDTO> callback);
	
	@PUT("/jobs")
	void update(@Body Job job, Callback<Response> callback);
	
	@POST("/jobs")
	void create(@Body Job job, Callback<JobResponseDTO> callback);
	
	/**
	 * Sends a DELETE for the job id; because it takes arguments, it overloads Object.finalize
	 * instead of overriding it.
	 */
	@DELETE("/jobs/{id}")
	void finalize(@Path("id") long id, Callback<Response> callback);

}
