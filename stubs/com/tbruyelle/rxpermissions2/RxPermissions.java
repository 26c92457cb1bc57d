// Small replacement for rxpermissions (com.tbruyelle.rxpermissions2), which no registry serves here:
// request(...) emits true when every permission is granted, asking the activity through a headless
// fragment (ActivityCompat's requestPermissions path) for those not yet granted.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(@NonNull Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(() -> {
            boolean granted = true;
            for (String permission : permissions)
                granted &= ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            if (granted || !(activity instanceof FragmentActivity)) return Observable.just(granted);
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
            if (fragment == null) {
                fragment = new RequestFragment();
                fm.beginTransaction().add(fragment, TAG).commitNow();
            }
            PublishSubject<Boolean> result = PublishSubject.create();
            // Each request replaces the fragment's one subject, so an earlier request still
            // waiting never emits; the library keeps a subject per permission and answers every
            // caller.
            fragment.results = result;
            fragment.requestPermissions(permissions, 42);
            return result.take(1);
        });
    }

    /** Headless fragment that asks for the permissions and reports the answer. */
    public static class RequestFragment extends Fragment {
        PublishSubject<Boolean> results;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
            if (results != null) results.onNext(granted);
        }
    }
}
