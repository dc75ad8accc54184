/*
 * Lets the user choose locations for the profile from a searchable list. Every tap on a row adds
 * its location to the profile's location list or removes it, at once. The OK button only closes
 * the screen. Typing in the search field is debounced through a Handler: each change cancels the
 * pending mSearchTrigger and reposts it. When it fires, the adapter rebuilds its filtered list
 * from the full sorted list. Each bind marks a row as checked when the profile already holds that
 * location.
 */
package com.renrefen.mobile.profile;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.renrefen.core.models.Location;
import com.renrefen.core.utils.Utils;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.views.CheckableILocationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LocationPickerActivity extends BaseActivity  {
	private LocationAdapter 				mLocationsAdapter;
	private EditText 						mSearchView;
	private RecyclerView 					mRecyclerView;
	
	private Handler 						mHandler;
	private Runnable 						mSearchTrigger;
	private int 							mSearchTriggerDelay = 300;

	
	/**
	 * Holds the full location list plus an optional filtered list; mFilterLocations is null
	 * whenever no search is active.
	 */
	public class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.ViewHolder> {
		private List<Location> mFilterLocations;
		private String 			mFilterCriteria;
		
		private List<Location> mLocations = new ArrayList<Location>();
		
		public class ViewHolder extends RecyclerView.ViewHolder {
			public CheckableILocationView view;
			public TextView label_1, label_2;

			public ViewHolder(CheckableILocationView v) {
				super(v);
				view = v;
				label_1 = v.getLabel1View();
				label_2 = v.getLabel2View();
			}
		}
		
		/**
		 * Sorts the passed list itself by name, so the caller's list changes order too.
		 */
		public LocationAdapter(List<Location> locations) {
			mLocations = locations;
			Collections.sort(mLocations, new Comparator<Location>() {
				@Override
				public int compare(Location object1, Location object2) {
					return object1.getName().compareTo(object2.getName());
				}
			});
		}
		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			CheckableILocationView v = new CheckableILocationView(LocationPickerActivity.this);
			// One listener is set per created view and reused as it is rebound; it learns which
			// location it shows from the tag set in onBindViewHolder.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Location loc = (Location) v.getTag();
					
					// The tag is null only for a view that has not been bound yet, and such a
					// click is ignored.
					if (loc!=null) {
						Checkable checkable = (Checkable) v;
						
						if (checkable.isChecked()) {
							getProfile().getLocations().remove(loc);
						}
						else if (!getProfile().getLocations().contains(loc)) {
							getProfile().getLocations().add(loc);
						}
						// The visual state is toggled after the profile list changes, so both
						// agree for the next tap.
						checkable.toggle();
					}
				}
			});
			ViewHolder vh = new ViewHolder(v);
			return vh;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			Location loc = getLocations().get(position);
			holder.view.setTag(loc);
			
			holder.label_1.setText(loc.getName());			
			if (loc.getParent()!=null) {
				holder.label_2.setText(loc.getParent().getName());
			} else {
				// Cleared because a recycled view may still show the previous location's parent.
				holder.label_2.setText(null);
			}
			
			holder.view.setChecked(getProfile().getLocations().contains(loc));
		}

		@Override
		public int getItemCount() {
			return getLocations().size();
		}
		
		private List<Location> getLocations() {
			// Every adapter method reads through this, so positions refer to the filtered list
			// while a search is active.
			return (mFilterLocations!=null)?mFilterLocations:mLocations;
		}

		public void setFilterCriteira(String criteria) {
			mFilterCriteria = criteria;
			// Blank input, such as "   ", counts as no filter and restores the full list.
			if (StringUtils.isBlank(mFilterCriteria)) {
				mFilterCriteria = null;
			}
			
			if (mFilterCriteria!=null) {
				mFilterLocations = new ArrayList<>();
				
				// Both the query and the names are lowercased and passed through
				// Utils.removeDiacriticalMarks, so matching ignores case and accents. A location
				// matches when its own name or its parent's name contains the query, for example
				// "san" against "Santa Ana".
				String s = Utils.removeDiacriticalMarks(mFilterCriteria.toLowerCase());
				// Filtering always starts from the full sorted list, so results keep alphabetical
				// order and narrowing or widening the query needs no earlier result.
				for (Location l : mLocations) {
					if (l.getName()!=null && Utils.removeDiacriticalMarks(l.getName().toLowerCase()).contains(s) ||
						l.getParent()!=null && l.getParent().getName()!=null && Utils.removeDiacriticalMarks(l.getParent().getName().toLowerCase()).contains(s)) {
						mFilterLocations.add(l);
					}
				}
			}
			else {
				mFilterLocations = null;
			}
			notifyDataSetChanged();
		}		

	}
	
	
	public LocationPickerActivity() {
		super(R.layout.activity_location_picker);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        	getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));         
		
		mHandler = new Handler();

		mSearchView = mViewProxy.findEditText(R.id.search);
		mRecyclerView = mViewProxy.findRecyclerView(R.id.list);
		
		// The adapter is created before mSearchTrigger, which reads it when it runs.
		mLocationsAdapter = new LocationAdapter(UBIT.getAppDataStore().get().getLocationsWithParents());
		
		mSearchTrigger = new Runnable() {
			@Override
			public void run() {
				mLocationsAdapter.setFilterCriteira(mSearchView.getText().toString());
			}
		};
		
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mLocationsAdapter);
				
		mSearchView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Removing the pending trigger before reposting restarts the 300 ms wait: three
				// keystrokes 100 ms apart give a single filter run, 300 ms after the last one.
				mHandler.removeCallbacks(mSearchTrigger);
				mHandler.postDelayed(mSearchTrigger, mSearchTriggerDelay);
			}
		});
		
		mViewProxy.onClick(R.id.search_clear, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which schedules a blank filter that
				// restores the full list.
				mSearchView.setText("");
			}
		});
		mViewProxy.onClick(R.id.button_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing else is saved here, since each tap already changed the profile's
				// location list.
				finish();
			}
		});
	}
}
