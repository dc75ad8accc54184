/*
 * Shows a date picker dialog and reports the accepted date to a subclass through onDateChanged,
 * with the month numbered 1 to 12. show does not display this fragment itself. It wraps it in a
 * public Holder dialog, whose onCreateView calls back into createView. createView builds the
 * layout, sets mViewProxy and loads mDate into the picker. The accept button then reads the picker
 * and closes the holder.
 */
package com.renrefen.mobile.dialogs;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.R;

import java.util.Calendar;
import java.util.Date;

public abstract class DatePickerFragment extends DialogFragment {
	private Calendar 							mDate = Calendar.getInstance();
	private ViewProxy 							mViewProxy;
	private DatePickerDialog.OnDateSetListener 	mListener;
	

	/**
	 * A null date falls back to the current moment; the Date constructor below does the same.
	 */
	public DatePickerFragment(Calendar date) {
		mDate = (date==null)?Calendar.getInstance():date;
	}
	
	public DatePickerFragment(Date date) {
		mDate = Calendar.getInstance();
		if (date!=null)
			mDate.setTime(date);
	}
	
	/**
	 * Call only once shown, since updateDatePicker reads mViewProxy, which is assigned
	 * then.
	 */
	public void setDate(Calendar date) {
		mDate = date;
		updateDatePicker();
	}
	
	public void setOnDateSetListener(DatePickerDialog.OnDateSetListener listener) {
		mListener = listener;
	}
	
	/**
	 * The support library adds only public static fragment classes, and callers subclass this one
	 * anonymously, so a public holder shows it.
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Holder holder = new Holder();
		holder.mPicker = this;
		holder.show(manager, tag);
	}

	/**
	 * Carries a reference to the picker only in memory, so a holder the system recreates has
	 * mPicker null.
	 */
	public static class Holder extends DialogFragment {
		private DatePickerFragment mPicker;

		@Override
		public void onCreate(@Nullable Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Restored with a recreated screen, the holder has lost the caller's picker, so it
			// closes and the date is tapped again.
			if (mPicker == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			return mPicker == null ? null : mPicker.createView(this);
		}
	}

	private View createView(final DialogFragment host) {
		// The title is removed here, before the dialog is given the returned content view.
		host.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		mViewProxy = new ViewProxy(host.getActivity(), R.layout.fragment_datepicker);
		mViewProxy.onClick(R.id.button_accept, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int day = mViewProxy.findDatePicker(R.id.date).getDayOfMonth();
				// The picker's month is 0-based, so March reads as 2 and is passed as 3.
				int month = mViewProxy.findDatePicker(R.id.date).getMonth()+1;
				int year = mViewProxy.findDatePicker(R.id.date).getYear();
				onDateChanged(day, month, year);
				host.dismiss();
			}
		});
		updateDatePicker();
		return mViewProxy.getView();
	}
	
	/**
	 * Calendar.MONTH and the picker's month are both 0-based, so a Calendar set to March passes 2
	 * and the picker shows March.
	 */
	private void updateDatePicker() {
		int year = mDate.get(Calendar.YEAR);
		int month = mDate.get(Calendar.MONTH);
		int day = mDate.get(Calendar.DAY_OF_MONTH);
		
		mViewProxy.findDatePicker(R.id.date).updateDate(year, month, day);
	}
	

	public abstract void onDateChanged(int day, int month, int year);

}
