/*
 * Builds one themed inflater whose factory handles only fragment tags, then inflates each layout
 * file found on disk by its R.layout id, found through reflection. Failures are gathered with
 * their root cause, and the test asserts once at the end, so a single run lists every broken
 * layout.
 */
package com.rentevel.studentayandesazan;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Inflates every layout of src/main/res/layout under the app theme: each one must find its
 * resources and every view class it names. A fragment tag is checked for its class only; the
 * fragment itself is not started.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutsInflateTest {
    /**
     * The namespace for reading the android:name attribute on a fragment tag.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    @Test
    public void everyLayoutInflates() throws Exception {
        // The theme wrapper lets ?attr references and themed widgets resolve as they do in the
        // app.
        Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        // The clone gives this test its own inflater, since a Factory2 may be set only once per
        // inflater.
        LayoutInflater inflater = LayoutInflater.from(themed).cloneInContext(themed);
        inflater.setFactory2(new LayoutInflater.Factory2() {
            @Override
            public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
                // Returning null lets the inflater build every other tag in the usual way.
                if (!name.equals("fragment")) return null;
                String fragment = attrs.getAttributeValue(ANDROID, "name");
                try {
                    if (!Fragment.class.isAssignableFrom(Class.forName(fragment))) {
                        throw new IllegalStateException(fragment + " is not a Fragment");
                    }
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException("no fragment class " + fragment);
                }
                // An empty View fills the tag's slot in the tree, so the fragment's lifecycle is
                // never run.
                return new View(context);
            }

            @Override
            public View onCreateView(String name, Context context, AttributeSet attrs) {
                return onCreateView(null, name, context, attrs);
            }
        });
        // The parent supplies layout params for each root, and passing false to inflate keeps the
        // root out of it.
        FrameLayout parent = new FrameLayout(themed);
        // The path is relative to the working directory, so the test must run from the module
        // folder.
        String[] files = new File("src/main/res/layout").list();
        Arrays.sort(files);
        List<String> failed = new ArrayList<>();
        for (String file : files) {
            // For example, "activity_search.xml" becomes the field name "activity_search".
            String name = file.substring(0, file.length() - ".xml".length());
            try {
                inflater.inflate(R.layout.class.getField(name).getInt(null), parent, false);
            } catch (Throwable e) {
                // Inflation errors often wrap the real failure, such as a missing class or
                // resource, so the deepest cause is reported.
                Throwable cause = e;
                while (cause.getCause() != null) cause = cause.getCause();
                failed.add(name + ": " + cause);
            }
        }
        // Catches a run that found almost no layouts and would therefore pass with nothing
        // checked.
        assertTrue(files.length > 200);
        assertTrue(failed.size() + " layouts fail:\n" + String.join("\n", failed), failed.isEmpty());
    }
}
