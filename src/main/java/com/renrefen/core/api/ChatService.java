/*
 * Posts chat messages to one endpoint, either blocking (returning the reply or throwing
 * RetrofitError) or asynchronously through a callback.
 */
package com.renrefen.core.api;

import com.renrefen.core.api.dto.MsgRequestDTO;
import com.renrefen.core.api.dto.MsgResponseDTO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ChatService {
	
	@POST("/chat/msg")
	MsgResponseDTO sync(@Body MsgRequestDTO sync) throws RetrofitError;
	
	@POST("/chat/msg")
	void sync(@Body MsgRequestDTO sync, Callback<MsgResponseDTO> callback);
	
}
