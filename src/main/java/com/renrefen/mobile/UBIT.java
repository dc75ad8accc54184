/*
 * Application subclass that keeps process-wide state in static fields: the API token, profile,
 * company, proposals timestamp and setup flag stored in SharedPreferences, plus the lazily built
 * API client and stores. onCreate sets mContext and mPreferences, and every static accessor
 * depends on them, so they are usable only after the application has been created. Profile and
 * company are read once as JSON through Jackson, cached in memory, and written back as JSON when
 * set. The store getters reapply the current token on every call, so a login or logout reaches the
 * shared instances. The two store subclasses build the proposal and message notifications.
 */
package com.renrefen.mobile;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.renrefen.core.api.API;
import com.renrefen.core.api.dto.MessageDTO;
import com.renrefen.core.db.Proposal;
import com.renrefen.core.models.Company;
import com.renrefen.core.models.Profile;
import com.renrefen.core.stores.AppDataStore;
import com.renrefen.core.stores.MessageStore;
import com.renrefen.core.stores.ProposalStore;
import com.renrefen.mobile.chat.ChatActivity;
import com.renrefen.mobile.proposals.HomeActivity;
import com.renrefen.mobile.sync.SyncUtils;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;

import org.codehaus.jackson.map.ObjectMapper;

public class UBIT extends Application {
	
	/**
	 * Preference keys for the stored values; changing one makes values saved under the old key
	 * unreachable.
	 */
	private static final String PREF_API_TOKEN = "pref_api_token";
	private static final String PREF_PROFILE = "pref_profile";
	private static final String PREF_COMPANY = "pref_company";
	private static final String PREF_PROPOSALS_TIMESTAMP = "pref_proposals_timestamp";
	private static final String PREF_SETUP_COMPLETE = "pref_setup_finish";
	
	private static API mApi;
	
	private static SharedPreferences mPreferences;
	private static Context mContext;
	private static ObjectMapper mObjectMapper = new ObjectMapper();
	
	private static Profile mProfile = null;
	private static Profile mProfileCopy = null;
	private static Company mCompany = null;
	
	private static ProposalStore proposalStore;
	private static AppDataStore appDataStore;
	private static MessageStore messageStore;
	
	/**
	 * When non-null this replaces the default host; getAPI reapplies it on each call, so a change
	 * takes effect on the next call.
	 */
	public static String ip = null;
	@Override
	public void onCreate() {
		Log.d("ubitsync", "UBIT.onCreate");
		mContext = getApplicationContext();
		mPreferences = getApplicationContext().getSharedPreferences(getApplicationContext().getString(R.string.shared_preferences), MODE_PRIVATE);
		
		// Cleanup runs off the main thread, and Throwable is caught so a failure there cannot end
		// the process; mPreferences is already set above, which getProposalStore needs through
		// getAPI.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getProposalStore().cleanInactiveProposals();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}).start();
		
		SyncUtils.createSyncAccount(getApplicationContext());
		
		super.onCreate();
		Fabric.with(this, new Crashlytics());
	}
	
	/**
	 * Synchronized so concurrent first calls share one client; token and URL are reset on every
	 * call so a new login or a changed ip reaches the existing instance.
	 */
	public static synchronized API getAPI(){
		if(mApi == null){
			mApi = new API(mContext, getHost(), "YOUR_API_KEY");
		}
		mApi.setApiToken(getApiToken());
		mApi.setApiUrl(getHost());
		return mApi;
	}
	
	public static String getHost(){
		return (ip != null) ? ip : "http://api.example/webapp/api/";
	}

	public static String getApiToken() {
		return mPreferences.getString(PREF_API_TOKEN, null);
	}

	public static void setApiToken(String apiToken) {
		Editor edit = mPreferences.edit();
		edit.putString(PREF_API_TOKEN, apiToken);
		edit.commit();
	}

	public static Context getContext() {
		return mContext;
	}

	public static boolean isAuthenticated() {
		return getApiToken() != null;
	}

	/**
	 * setProfile(null) also removes the stored profile and drops any pending copy.
	 */
	public static void resetAccess() {
		setSetupComplete(false);
		setApiToken(null);
		setProfile(null);
	}
	
	/**
	 * Reads and parses the stored JSON only while the cache is empty; if nothing is stored or
	 * parsing fails it returns null and tries again on the next call.
	 */
	private static Profile getProfile(){
		if(mProfile == null){
			String s = mPreferences.getString(PREF_PROFILE, null);
			if(s != null){
				try {
					mProfile = mObjectMapper.readValue(s, Profile.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return mProfile;
	}
	
	public static String getProfilePictureUrl(){
		return getProfile().getPictureUrl();
	}
	
	/**
	 * mProfile is assigned first because saveProfile serializes the field, not the argument;
	 * clearing the copy makes the next getProfileCopy clone the new profile.
	 */
	public static void setProfile(Profile profile){
		mProfile = profile;
		
		Editor edit = mPreferences.edit();
		
		if(profile == null){
			edit.remove(PREF_PROFILE);
			edit.commit();
		}
		else{
			saveProfile();
		}
		mProfileCopy = null;
	}
	
	/**
	 * Commits the edits made on the copy as the real profile; setProfile then discards the copy.
	 */
	public static void saveProfileCopy(){
		setProfile(getProfileCopy());
	}
	
	public static void clearProfileCopy(){
		mProfileCopy = null;
	}
	
	/**
	 * Deep copy by a JSON round trip, so edits on the copy leave mProfile untouched until
	 * saveProfileCopy; if serialization fails the copy stays null and is retried on the next call.
	 */
	public static Profile getProfileCopy(){
		if(mProfileCopy == null){
			Profile p = getProfile();
			try {
				String s = mObjectMapper.writeValueAsString(p);
				mProfileCopy = mObjectMapper.readValue(s, Profile.class);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return mProfileCopy;
	}

	public static int getProfileId() {
		return getProfile().getId();
	}
	
	/**
	 * A serialization failure is rethrown unchecked, so a profile that cannot be stored stops the
	 * caller instead of leaving the stored profile stale.
	 */
	private static void saveProfile(){
		Editor edit = mPreferences.edit();
		try {
			String s = mObjectMapper.writeValueAsString(mProfile);
			Log.d("AppController", "New profile stores: " + s);
			edit.putString(PREF_PROFILE, s);
			edit.commit();
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Same lazy pattern as getProfile: parsed once from preferences, null when nothing is stored
	 * or parsing fails.
	 */
	public static Company getCompany() {
		if(mCompany == null){
			String s = mPreferences.getString(PREF_COMPANY, null);
			if(s != null){
				try {
					mCompany = mObjectMapper.readValue(s, Company.class);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mCompany;
	}
	
	public static void setCompany(Company company){
		mCompany = company;
		Editor edit = mPreferences.edit();
		if(company == null){
			edit.remove(PREF_COMPANY);
			edit.commit();
		}
		else{
			try {
				String s = mObjectMapper.writeValueAsString(mCompany);
				Log.d("AppController", "New company stores: " + s);
				edit.putString(PREF_COMPANY, s);
				edit.commit();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * Returns 0 until a timestamp has been saved.
	 */
	public static long getProposalsTimestamp() {
		return mPreferences.getLong(PREF_PROPOSALS_TIMESTAMP, 0);
	}

	public static void setProposalsTimestamp(long proposalsTimestamp) {
		Editor edit = mPreferences.edit();
		edit.putLong(PREF_PROPOSALS_TIMESTAMP, proposalsTimestamp);
		edit.commit();
	}
	
	public static boolean isSetupComplete(){
		return mPreferences.getBoolean(PREF_SETUP_COMPLETE, false);
	}

	public static void setSetupComplete(boolean status){
		Editor edit = mPreferences.edit();
		edit.putBoolean(PREF_SETUP_COMPLETE, status);
		edit.commit();
	}
	
	/**
	 * Built once and shared; the token is refreshed on every call, as in getAPI.
	 */
	public static synchronized ProposalStore getProposalStore(){
		if(proposalStore == null){
			proposalStore = new ProposalStore(mContext, getAPI()){
				
				@Override
				public void onCreateNotification() {
					NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
						
					Intent notificationIntent = new Intent(mContext, HomeActivity.class);
					long when = System.currentTimeMillis();
					// Request code 0 with flags 0 reuses the same PendingIntent, and notify id 0
					// makes each new proposal notification replace the previous one.
					PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
					
					// Lollipop and later use the white notification icon, older versions the
					// launcher icon.
					boolean lollipop =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
							.setSmallIcon(lollipop ? R.drawable.ic_white_notification : R.drawable.ic_launcher)
							.setAutoCancel(true)
							.setDefaults(Notification.DEFAULT_ALL)
							.setContentTitle("uBit")
							.setContentText("Hay nuevas propuestas que coinciden con tu perfil");
							mBuilder.setContentIntent(pendingIntent);
							mNotificationManager.notify(0, mBuilder.build());
				}
			};
		}
		
		proposalStore.setApiToken(getApiToken());
		return proposalStore;
	}
	
	public static AppDataStore getAppDataStore(){
		if(appDataStore == null){
			appDataStore = new AppDataStore(mContext);
		}
		return appDataStore;
	}
	
	public static MessageStore getMessageStore(){
		if(messageStore == null){
			messageStore = new MessageStore(mContext, getAPI()){
				@Override
				public void onCreateNotification(MessageDTO msg) {
					
					NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

					ProposalStore proposalStore = UBIT.getProposalStore();

					Long cid = msg.getConversationId();
					String message = msg.getBody();

					Intent intent = new Intent(mContext, ChatActivity.class);
					intent.putExtra(ChatActivity.EXTRA_PROPOSAL_ID, cid);
					intent.setAction(Long.toString(System.currentTimeMillis())); // Acción única para que cada notificación tenga su propio PendingIntent
					PendingIntent pendingIntent;
					// From Jelly Bean the intent is wrapped with its parent stack so Back leads
					// into the app; older versions use the conversation id as request code so each
					// conversation gets its own PendingIntent.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
						pendingIntent = TaskStackBuilder.create(mContext)
								.addNextIntentWithParentStack(intent)
								.getPendingIntent(0,PendingIntent.FLAG_UPDATE_CURRENT);
					} else {
						pendingIntent = PendingIntent.getActivity(mContext, cid.intValue(), intent, 0);
					}

					// A notification is posted only when the proposal exists in the local store;
					// otherwise the message raises none.
					Proposal prop = proposalStore.getById(cid);
					if(prop != null){

						boolean lollipop =  Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext)
								.setSmallIcon(lollipop ? R.drawable.ic_white_notification : R.drawable.ic_launcher)
								.setAutoCancel(true)
								.setDefaults(Notification.DEFAULT_ALL)
								.setContentTitle(prop.getCompanyName())
								.setContentText(message);
						mBuilder.setContentIntent(pendingIntent);
						// The conversation id is the notification id, so a newer message in
						// conversation 42 replaces the older one under id 42 while other
						// conversations keep theirs.
						mNotificationManager.notify(cid.intValue(), mBuilder.build());
					}
				}
			};
		}
		messageStore.setApiToken(getApiToken());
		return messageStore;
	}
}
