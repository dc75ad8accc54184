/*
 * Personal-info page of the profile setup: edits the email and birth date on the profile from
 * UBIT.getProfileCopy() and offers a confirmed logout. Email keystrokes and date picks write
 * straight into mProfile, while mBirthdate holds the chosen date as a Calendar that is created on
 * the first pick when the profile has none. onResume pushes the profile's email back into the
 * field, and updateBirthdateText shows the date or a placeholder.
 */
package com.renrefen.mobile.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.DateFormat;
import com.renrefen.core.utils.ViewProxy;
import com.renrefen.mobile.BaseFragment;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;
import com.renrefen.mobile.dialogs.DatePickerFragment;

import java.util.Calendar;

public class ProfilePersonalInfoFragment extends BaseFragment {

    private ViewProxy mViewProxy;
    private Profile mProfile;
    private DatePickerFragment mDatePickerFragment;
    /**
     * Stays null until the profile has a birth date or the user picks one; updateBirthdateText
     * treats null as no date chosen.
     */
    private Calendar mBirthdate;
    private DatePicker dpResult;

    public static Fragment newInstance() {
        return new ProfilePersonalInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mProfile = UBIT.getProfileCopy();
        if (mProfile.getDateOfBirth() != null) {
            mBirthdate = Calendar.getInstance();
            mBirthdate.set(Calendar.HOUR_OF_DAY, 0);
            mBirthdate.set(Calendar.MINUTE, 0);
            mBirthdate.set(Calendar.SECOND, 0);
            mBirthdate.set(Calendar.MILLISECOND, 0);
            mBirthdate.setTime(mProfile.getDateOfBirth());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mViewProxy = new ViewProxy(getActivity(), R.layout.fragment_edit_personalinfo);

        mViewProxy.findEditText(R.id.email).addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every change, so the profile holds the field's current text, including
                // partial addresses while typing.
                mProfile.setEmail(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // The picker receives mBirthdate as it is at this point, which may still be null.
        mDatePickerFragment = new DatePickerFragment(mBirthdate) {
            @Override
            public void onDateChanged(int day, int month, int year) {
                if (mBirthdate == null) {
                    // Created on the first pick when no birth date existed; its time of day stays
                    // whatever Calendar.getInstance() returned.
                    mBirthdate = Calendar.getInstance();
                }
                mBirthdate.set(Calendar.YEAR, year);
                // Calendar months start at 0, so the month passed in is taken as 1-based: 3 is
                // stored as 2, which Calendar reads as March.
                mBirthdate.set(Calendar.MONTH, month - 1);
                mBirthdate.set(Calendar.DAY_OF_MONTH, day);
                // Profile and label are updated together so the shown text matches the stored
                // date.
                mProfile.setDateOfBirth(mBirthdate.getTime());
                updateBirthdateText();
            }
        };

        mViewProxy.onClick(R.id.birthdate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same DatePickerFragment instance is shown each time, under the "datepicker"
                // tag in the fragment manager.
                mDatePickerFragment.show(getFragmentManager(), "datepicker");
            }
        });

        // The underline flag is OR-ed into the existing paint flags so the button's other flags
        // are kept.
        mViewProxy.findButton(R.id.button_logout).setPaintFlags(mViewProxy.findButton(R.id.button_logout).getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mViewProxy.onClick(R.id.button_logout, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("Atención")
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage("¿Cerrar la sesión?")
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Logout runs only after the yes button; the no button just closes
                                // the dialog.
                                getBaseActivity().logout();
                            }
                        })
                        .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        updateBirthdateText();

        return mViewProxy.getView();
    }

    private void updateBirthdateText() {
        mViewProxy.setText(R.id.birthdate, mBirthdate != null ? DateFormat.formatDefault(mBirthdate) : getString(R.string.select_date));
    }

    @Override
    public void onResume() {
        super.onResume();
        // setText fires the email watcher, which writes the same text back into mProfile.
        mViewProxy.setText(R.id.email, mProfile.getEmail());
    }
}
