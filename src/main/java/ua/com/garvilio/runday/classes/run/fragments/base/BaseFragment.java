/*
 * Base for the app's fragments. onCreateView inflates the layout from getLayoutId once and caches
 * it in mView, then runs the subclass hooks in a fixed order: initPresenter, initViews,
 * getListFromBundle, initListeners. Later calls return the cached view without running the hooks
 * again. The class also offers two kinds of progress dialog, each with its own show and hide pair.
 * It also checks and requests storage, accounts and location permissions, each request under one
 * of the request codes defined here.
 */
package ua.com.garvilio.runday.classes.run.fragments.base;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;

import ua.com.garvilio.runday.R;

/**
 * Subclasses supply the layout id and the four setup hooks.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Passed to requestPermissions, so a subclass can tell which request a permission result
     * answers.
     */
    protected static final int STORAGE_PERMISSION_REQUEST_CODE = 404;
    protected static final int CONTACTS_PERMISSION_REQUEST_CODE = 405;
    protected static final int LOCATION_PERMISSION_REQUEST_CODE = 406;

    protected ProgressDialog mProgressDialog;
    protected Context context;
    /**
     * Root view cached across onCreateView calls; it is non-null after the first one.
     */
    protected View mView;

    private MaterialDialog materialDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        log(getClass().getSimpleName());
        // The hooks run only while mView is null, so each fragment instance initialises its view
        // exactly once.
        if (mView == null) {
            mView = inflater.inflate(getLayoutId(), container, false);
            // The field is set only here, so showProgress and the permission checks that use it
            // need onCreateView to have run first.
            context = getContext();
            initPresenter();
            initViews();
            getListFromBundle();
            initListeners();
        }
        return mView;
    }

    protected abstract void getListFromBundle();

    protected abstract void initPresenter();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract int getLayoutId();

    /**
     * Methods for log by default are disable. To enable override them and use log functions.
     *
     * @param something
     */

    protected void log(Object something) {
    }
    /**
     * Uses getContext() rather than the cached field, so it doesn't depend on onCreateView having
     * run.
     */
    protected boolean checkWriteExternalStoragePermission() {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void showProgress() {
        showProgress(false);
    }

    /**
     * Each call builds a new dialog and overwrites the field, so hideProgress cancels only the
     * dialog shown most recently.
     */
    protected void showProgress(boolean isCancelable) {
        materialDialog =
                new MaterialDialog.Builder(context)
                        .content(R.string.login_please_wait)
                        .cancelable(isCancelable)
                        .progress(true, 0)
                        .show();
    }

    /**
     * Kept apart from materialDialog and closed only by hideProgressDialog; the message is a fixed
     * string, not a resource.
     */
    protected void showProgressDialog(boolean isCancelable) {
        mProgressDialog = new ProgressDialog(getContext());
        mProgressDialog.setMessage("Подождите ...");
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }

    /**
     * Does nothing if showProgress was never called.
     */
    public void hideProgress() {
        if (materialDialog != null) {
            materialDialog.cancel();
        }
    }

    protected void hideProgressDialog() {
        if (mProgressDialog != null)

            mProgressDialog.cancel();
    }

    protected boolean checkStoragePermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean checkContactsPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.GET_ACCOUNTS)
                == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean checkLocationPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Asks for read and write storage together. The annotation marks API 23, where runtime
     * permissions exist.
     */
    @TargetApi(23)
    protected void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST_CODE);
    }

    @TargetApi(23)
    protected void requestContactsPermission() {
        requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, CONTACTS_PERMISSION_REQUEST_CODE);
    }

    @TargetApi(23)
    protected void requestLocationPermission() {
        // Fine and coarse location are requested together under one code.
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_REQUEST_CODE);
    }
}
