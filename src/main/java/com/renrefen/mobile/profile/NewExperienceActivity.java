/*
 * Edits one work experience of the profile copy, or creates one, and enforces required fields
 * before saving. onCreate picks the target experience and copies its fields into activity fields.
 * Text, date and checkbox listeners then change only those copies. On OK they are checked and
 * written back to the experience; a new experience is also appended to the profile's list. The
 * date pickers return day, month and year, which are turned back into a Date before updateView
 * refreshes the screen.
 */
package com.renrefen.mobile.profile;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.renrefen.core.models.Experience;
import com.renrefen.core.utils.DateFormat;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.dialogs.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class NewExperienceActivity extends BaseActivity  {
	public static final String 	EXTRA_EXP_UID = "extra_exp_id";
	
	private Experience 			mExperience;
	private boolean 			mEditMode, mIsCurrentJob = false;
	private String 				mTitle, mCompanyName;
	private Date 				mStartDate, mEndtDate;

	
	public NewExperienceActivity() {
		super(R.layout.activity_newexperience);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
        	getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));         
		
		Bundle extras = getIntent().getExtras();
		// Any extras switch on edit mode; a missing id or one not found in the profile copy drops
		// back to a new experience below.
		if (extras!=null) {
			mEditMode = true;
			mExperience = UBIT.getProfileCopy().getExperienceById(extras.getInt(EXTRA_EXP_UID));
		}
		
		if (mExperience==null) {
			mEditMode = false;
			mExperience = new Experience();
		}
		
		// Edits go to these copies; the experience itself changes only when OK passes validation.
		mTitle = mExperience.getTitle();
		mCompanyName = mExperience.getCompanyName();
		mStartDate = mExperience.getStartDate();
		mEndtDate = mExperience.getEndDate();

		mViewProxy.onTextChange(R.id.title, new ViewProxy.TextListener() {
			@Override
			public void onTextChange(String text) {
				mTitle = text;
			}
		});
		mViewProxy.onTextChange(R.id.company_name, new ViewProxy.TextListener() {
			@Override
			public void onTextChange(String text) {
				mCompanyName = text;
			}
		});
		mViewProxy.onClick(R.id.button_ok, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and show only the first failure: title, company, start
				// date, then end date unless the job is current.
				if (StringUtils.isEmpty(mTitle)) {
					Toast.makeText(NewExperienceActivity.this, "El nombre del puesto es requerido.", Toast.LENGTH_LONG).show();
				}
				else if (StringUtils.isEmpty(mCompanyName)) {
					Toast.makeText(NewExperienceActivity.this, "El nombre de la empresa es requerido.", Toast.LENGTH_LONG).show();
				}
				else if (mStartDate==null) {
					Toast.makeText(NewExperienceActivity.this, "Seleccione fecha de inicio.", Toast.LENGTH_LONG).show();
				}				
				else if (!mIsCurrentJob && mEndtDate==null) {
					Toast.makeText(NewExperienceActivity.this, "Seleccione fecha hasta o marcar como vigente.", Toast.LENGTH_LONG).show();
				}
				else {
					mExperience.setTitle(mTitle);
					mExperience.setCompanyName(mCompanyName);
					mExperience.setStartDate(mStartDate);
					// A current job is saved with a null end date even if one was picked earlier.
					mExperience.setEndDate(mIsCurrentJob?null:mEndtDate);
					
					// An edited experience is already in the list, so only a new one is added.
					if (!mEditMode) {
						UBIT.getProfileCopy().getExperiences().add(mExperience);
					}
					
					
					finish();
				}
			}
		});

		DatePickerFragment startDatePicker = new DatePickerFragment(mExperience.getStartDate()) {
			@Override
			public void onDateChanged(int day, int month, int year) {
				// The picker sends month 1 to 12, so month-1 restores Calendar's 0-based value:
				// month 3 becomes Calendar.MONTH 2. The time of day is kept from the moment of
				// selection.
				Calendar date = Calendar.getInstance();
				date.set(Calendar.YEAR, year);
				date.set(Calendar.MONTH, month-1);
				date.set(Calendar.DAY_OF_MONTH, day);
				mStartDate = date.getTime();
				updateView();
			}
		};
		mViewProxy.onClick(R.id.start_date, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDatePicker.show(getSupportFragmentManager(), "startdatepicker");
			}
		});		
		
		
		DatePickerFragment endDatePicker = new DatePickerFragment(mExperience.getEndDate()) {
			@Override
			public void onDateChanged(int day, int month, int year) {
				Calendar date = Calendar.getInstance();
				date.set(Calendar.YEAR, year);
				date.set(Calendar.MONTH, month-1);
				date.set(Calendar.DAY_OF_MONTH, day);
				mEndtDate = date.getTime();
				updateView();
			}
		};
		mViewProxy.onClick(R.id.end_date, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endDatePicker.show(getSupportFragmentManager(), "enddatepicker");
			}
		});
		mViewProxy.findCheckBox(R.id.job_current).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mIsCurrentJob = isChecked;
				updateView();
			}
		});
		
		mViewProxy.setVisibility(R.id.button_delete, mEditMode);
		mViewProxy.onClick(R.id.button_delete, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UBIT.getProfileCopy().getExperiences().remove(mExperience);
				finish();
			}
		});
		
		// An experience with no end date opens as a current job, which also hides the end date
		// field.
		mIsCurrentJob = (mEndtDate==null);
		mViewProxy.findCheckBox(R.id.job_current).setChecked(mIsCurrentJob);
		updateView();
	}
	
	private void updateView() {
		mViewProxy.setText(R.id.title, mTitle);
		mViewProxy.setText(R.id.company_name, mCompanyName);
		
		// Until a start date is chosen, the field keeps the text it already shows.
		if (mStartDate!=null)
			mViewProxy.setText(R.id.start_date, DateFormat.formatDefault(mStartDate));

		// Hiding the end date field when the job is current matches OK, which then ignores
		// mEndtDate.
		mViewProxy.setVisibility(R.id.end_date, !mIsCurrentJob);
		if (mEndtDate!=null)
			mViewProxy.setText(R.id.end_date, DateFormat.formatDefault(mEndtDate));
	}
}
