/*
 * Retrofit calls that upload a company logo and update company data, each answering through a
 * raw-response callback.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.CompanyDTO;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface CompanyService {
	
	/**
	 * Sent as multipart form data, with the file under the part name uploaded_file.
	 */
	@Multipart
	@POST("/companies/logo")
	public void uploadLogo(@Part("uploaded_file") TypedFile file, Callback<Response> callback);
	
	@PUT("/companies")
	public void update(@Body CompanyDTO company, Callback<Response> callback);

}
