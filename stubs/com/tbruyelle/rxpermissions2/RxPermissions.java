/*
 * Replacement for RxPermissions (com.tbruyelle.rxpermissions2), which no registry serves: asks Android for
 * runtime permissions when subscribed to and emits the answers. Permissions already held are answered at
 * once; the rest are asked through a fragment without a view added to the activity (or to the fragment's
 * children), whose onRequestPermissionsResult emits them. request emits whether all were granted,
 * requestEach one Permission a permission, in the order asked.
 */
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.ReplaySubject;

/**
 * Asks for runtime permissions and emits each answer as a Permission that holds only whether it
 * was granted and whether to show the reason, with no permission name, unlike RxPermissions, whose
 * Permission also names the permission it answers.
 */
public class RxPermissions {
    private static final String TAG = "RxPermissions";

    private final FragmentActivity activity;
    private final Fragment fragment;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public RxPermissions(Fragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(answers -> {
            for (Permission p : answers)
                if (!p.granted)
                    return false;
            return true;
        });
    }

    public Observable<Permission> requestEach(String... permissions) {
        return Observable.defer(() -> {
            Context context = activity != null ? activity : fragment.requireContext();
            List<Observable<Permission>> answers = new ArrayList<>();
            List<String> missing = new ArrayList<>();
            RequestFragment asker = null;
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    answers.add(Observable.just(new Permission(true, false)));
                } else {
                    if (asker == null)
                        asker = requestFragment();
                    answers.add(asker.subjectFor(permission));
                    missing.add(permission);
                }
            }
            if (asker != null)
                asker.ask(missing.toArray(new String[0]));
            return Observable.concat(answers);
        });
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity != null ? activity.getSupportFragmentManager() : fragment.getChildFragmentManager();
        RequestFragment found = (RequestFragment) manager.findFragmentByTag(TAG);
        if (found != null)
            return found;
        RequestFragment added = new RequestFragment();
        manager.beginTransaction().add(added, TAG).commitNowAllowingStateLoss();
        return added;
    }

    /** A fragment without a view that asks Android and hands the answers to the waiting subjects. */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 42;
        private final Map<String, ReplaySubject<Permission>> waiting = new HashMap<>();

        public RequestFragment() {
            setRetainInstance(true);
        }

        ReplaySubject<Permission> subjectFor(String permission) {
            ReplaySubject<Permission> subject = waiting.get(permission);
            if (subject == null) {
                subject = ReplaySubject.create();
                waiting.put(permission, subject);
            }
            return subject;
        }

        @SuppressWarnings("deprecation")
        void ask(String[] permissions) {
            requestPermissions(permissions, REQUEST_CODE);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE)
                return;
            for (int i = 0; i < permissions.length; i++) {
                ReplaySubject<Permission> subject = waiting.remove(permissions[i]);
                if (subject == null)
                    continue;
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(granted,
                        !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
