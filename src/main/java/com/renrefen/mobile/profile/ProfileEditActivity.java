/*
 * Hosts the multi-page profile editor. On a fresh start while online, it fetches AppData, stores
 * it and places ProfileEditFragment into R.id.contents; if the fetch fails, the error is shown and
 * the activity closes when it is dismissed. saveProfile is called by the fragment's save button.
 * It checks the profile copy for positions, then skills, then a valid email, and moves the pager
 * to the page of the first failed check. When all checks pass, it sends the profile to the server
 * and only on success persists the copy locally and closes. Backing out asks for confirmation and
 * clears the copy before finishing.
 */
package com.renrefen.mobile.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.renrefen.core.models.AppData;
import com.renrefen.core.models.Profile;
import com.renrefen.core.utils.Utils;
import com.renrefen.mobile.BaseActivity;
import com.renrefen.mobile.R;
import com.renrefen.mobile.UBIT;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfileEditActivity extends BaseActivity {


    public ProfileEditActivity() {
        super(R.layout.activity_profile_setup, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.header_blue));
        }

        // On recreation the fetch is skipped, and when offline this code adds nothing to
        // R.id.contents.
        if (savedInstanceState == null && Utils.isOnline(this)) {
            setProgressVisibility(true);
            UBIT.getAPI().getAppService().getAppData(new Callback<AppData>() {
                @Override
                public void success(AppData appData, Response response) {
                    setProgressVisibility(false);
                    // Stored before the fragment is created, so pages such as the positions
                    // picker, which reads the store, see the fresh data.
                    UBIT.getAppDataStore().save(appData);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.contents, ProfileEditFragment.newInstance());
                    // The callback can arrive after the activity has saved its state, when a plain
                    // commit() would throw.
                    transaction.commitAllowingStateLoss();
                }

                @Override
                public void failure(RetrofitError error) {
                    setProgressVisibility(false);
                    handleApiError(error, new ErrorCodeDismissCallback() {
                        @Override
                        public void onDismiss(int errorCode) {
                            finish();
                        }
                    });
                }
            });
        }
    }

    /**
     * Save the profile on the server. This is called from the Setup fragment when the user presses the button
     */
    public void saveProfile() {
        final Profile profile = UBIT.getProfileCopy();
        // Checks run in this order and stop at the first failure. The page indices follow
        // ProfileEditFragment's pager order: 1 positions, 2 skills, 5 personal info.
        if (profile.getPositions() == null || profile.getPositions().size() == 0) {
            setCurrentPage(1);
            Toast.makeText(this, "Debe ingresar al menos un puesto de interés.", Toast.LENGTH_SHORT).show();
        } else if (profile.getSkills() == null || profile.getSkills().size() == 0) {
            setCurrentPage(2);
            Toast.makeText(this, "Debe ingresar al menos una habiliad.", Toast.LENGTH_SHORT).show();
        } else if (!Utils.validateEmail(profile.getEmail())) {
            setCurrentPage(5);
            Toast.makeText(this, "Debe ingresar un email válido.", Toast.LENGTH_SHORT).show();
        } else {
            // Save on server, then on success save local and close
            setProgressVisibility(true);
            UBIT.getAPI().getProfileService().save(profile, new Callback<Response>() {
                @Override
                public void success(Response result, Response response) {
                    // The local copy is persisted only after the server accepts it. The progress
                    // indicator is left on because the activity finishes right after.
                    UBIT.saveProfileCopy();
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    setProgressVisibility(false);
                    handleApiError(error);
                }
            });
        }
    }

    /**
     * Asks the user to confirm discarding the changes before leaving.
     */
    @Override
    public void onActivityBack() {
        new AlertDialog.Builder(this)
                .setTitle("Atención")
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setMessage("¿Descartar los cambios?")
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Selecting "yes" drops the edited copy and leaves; "no" only closes the
                        // dialog.
                        UBIT.clearProfileCopy();
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public void setCurrentPage(int position) {
        // position is a page index in ProfileEditFragment's ViewPagerAdapter order.
        mViewProxy.findViewPager(R.id.pager).setCurrentItem(position);
    }
}
