/*
 * Builds and caches Retrofit proxies for the backend, all sharing one endpoint, API key and
 * optional token. The constructor and setters write static fields, so the latest values apply to
 * every API instance. Each getter builds its service once and then reuses it. The header
 * interceptor reads the key and token on every request, while the endpoint is fixed when an
 * adapter is built. Unauthorized responses send a local login broadcast before the error reaches
 * the caller.
 */
package com.renrefen.core.api;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.squareup.okhttp.OkHttpClient;
import com.renrefen.core.Constants;

import java.net.HttpURLConnection;
import java.util.concurrent.TimeUnit;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.android.AndroidLog;
import retrofit.client.OkClient;

public class API {

	/**
	 * Read timeout for long-polling chat is 90 * 1000 = 90000 ms; write and connect timeouts still
	 * use TIMEOUT.
	 */
	private static final int LONGTIMEOUT = 90 * 1000;
	private static final int TIMEOUT = 30 * 1000;
	
	private static String mUrl;
	private static String mApiKey;
	private static String mApiToken;
	/**
	 * This is the only non-static state; each adapter's error handler uses the context of the
	 * instance that built it.
	 */
	private Context mContext;
	
	/**
	 * These cached proxies are shared by all instances, and each getter fills its slot on the
	 * first call.
	 */
	private static AppService mAppService = null;
	private static ProfileService mProfileService = null;
	private static ProposalsService mProposalsService = null;
	private static SyncService mSyncService = null;
	
	private static ChatService mChatServiceNow = null;
	private static ChatService mChatServiceLongPolling = null;
	private static DeviceInfoService mDeviceInfoService = null;
	private static CompanyService mCompanyService = null;
	private static JobService mJobService = null;
	
	public API(Context context, String url, String apiKey) {
		this.mContext = context;
		mUrl = url;
		mApiKey = apiKey;
	}
	
	/**
	 * Takes effect on the next request, even for services already built, because the interceptor
	 * reads the field each time.
	 */
	public void setApiToken(String apiToken) {
		mApiToken = apiToken;
	}
	
	/**
	 * Only adapters built afterwards use the new URL; services already cached keep the endpoint
	 * they were created with.
	 */
	public void setApiUrl(String url) {
		mUrl = url;
	}
	
	private RequestInterceptor interceptor = new RequestInterceptor() {
		@Override
		public void intercept(RequestFacade request) {
			request.addHeader("Accept", "application/json");
			request.addHeader("ApiKey", mApiKey);
			// Until a token is set, requests carry only the Accept and ApiKey headers.
			if(mApiToken != null) {
				request.addHeader("ApiToken", mApiToken);
			}
		}
	};
	
	private RestAdapter getRestAdapter() {
		return getRestAdapter(TIMEOUT);
	}
	
	private RestAdapter getRestAdapter(long timeout) {
		
		OkHttpClient okHttpClient = new OkHttpClient();
	    // Only the read timeout varies; write and connect stay at 30000 ms whatever is passed.
	    okHttpClient.setReadTimeout(timeout, TimeUnit.MILLISECONDS);
	    okHttpClient.setWriteTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
	    okHttpClient.setConnectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);
	
		return new RestAdapter.Builder()
				.setEndpoint(mUrl)
				.setConverter(new JacksonConverter())
				.setRequestInterceptor(interceptor)
				.setErrorHandler(new ErrorHandler() {
					@Override
					public Throwable handleError(RetrofitError cause) {
						// an unauthorized response asks the app to log in again
						if(cause.getResponse() != null && cause.getResponse().getStatus() == HttpURLConnection.HTTP_UNAUTHORIZED) {
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(Constants.ACTION_LOGIN));
						}
						// The original error is returned unchanged, so callers still see the
						// failure after the broadcast.
						return cause;
					}
				})
				.setClient(new OkClient(okHttpClient))
				.setLogLevel(RestAdapter.LogLevel.BASIC)
				.setLog(new AndroidLog("RETROFIT"))
				.build();
	}
	
	public AppService getAppService() {
		if (mAppService == null) {
			mAppService = getRestAdapter().create(AppService.class);
		}
		return mAppService; 
	}
	
	public ProfileService getProfileService() {
		if (mProfileService == null) {
			mProfileService = getRestAdapter().create(ProfileService.class);
		}
		return mProfileService; 
	}

	public ProposalsService getProposalsService() {
		if (mProposalsService == null) {
			mProposalsService = getRestAdapter().create(ProposalsService.class);
		}
		return mProposalsService; 
	}
	
	public SyncService getSyncService() {
		if (mSyncService == null) {
			mSyncService = getRestAdapter().create(SyncService.class);
		}
		return mSyncService; 
	}
	
	/**
	 * Kept separate from getChatServiceNow so that a reply may take up to 90 s before the read
	 * times out.
	 */
	public ChatService getChatServiceLongPolling() {
		if (mChatServiceLongPolling == null) {
			mChatServiceLongPolling = getRestAdapter(LONGTIMEOUT).create(ChatService.class);
		}
		return mChatServiceLongPolling; 
	}
	
	public ChatService getChatServiceNow() {
		if (mChatServiceNow == null) {
			mChatServiceNow = getRestAdapter().create(ChatService.class);
		}
		return mChatServiceNow; 
	}
	
	public DeviceInfoService getDeviceInfoService() {
		if (mDeviceInfoService == null) {
			mDeviceInfoService = getRestAdapter().create(DeviceInfoService.class);
		}
		return mDeviceInfoService;
	}
	
	public CompanyService getCompanyService() {
		if (mCompanyService == null) {
			mCompanyService = getRestAdapter().create(CompanyService.class);
		}
		return mCompanyService;
	}

	public JobService getJobService() {
		if (mJobService == null) {
			mJobService = getRestAdapter().create(JobService.class);
		}
		return mJobService;
	}
	
}
