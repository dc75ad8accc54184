/*
 * Fetches proposals by a timestamp and a trigger string, both sent as path segments, and parses
 * the reply into a list; deleteProposals sends a DELETE to /proposals with no body.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.ProposalDTO;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Path;

public interface ProposalsService {
	
	@GET("/proposals/{timestamp}/{trigger}")
	public void getProposals(@Path("timestamp") long timestamp, @Path("trigger") String trigger, Callback<List<ProposalDTO>> callback);
	
	@DELETE("/proposals")
	public void deleteProposals(Callback<Response> callback);
	
}
