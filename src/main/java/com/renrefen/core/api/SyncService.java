/*
 * Posts lists of proposal states to the sync endpoint, either blocking and returning the raw
 * response or asynchronously through a callback.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.ProposalStateDTO;

import java.util.List;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface SyncService {
	
	@POST("/sync/proposals")
	Response syncProposals(@Body List<ProposalStateDTO> syncs);
	
	@POST("/sync/proposals")
	void syncProposals(@Body List<ProposalStateDTO> syncs, Callback<Response> callback);
	
}
