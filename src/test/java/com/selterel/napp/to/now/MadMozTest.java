/*
 * Starts an Activity under Robolectric whose onCreate calls MadMoz.initMadMoz, and expects the
 * start to fail with a plain RuntimeException because the test package does not match the token.
 */
package com.selterel.napp.to.now;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MadMozTest {

    /** The library's example: an app's Activity calls MadMoz as it starts. */
    public static class ExampleActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MadMoz.initMadMoz(this);
        }
    }

    @Test
    public void initMadMozRefusesAnAppWhosePackageDoesNotMatchTheToken() {
        try {
            // setup() drives onCreate, so whatever initMadMoz throws propagates out of this call.
            Robolectric.buildActivity(ExampleActivity.class).setup();
            // fail throws AssertionError, which is an Error rather than a RuntimeException, so the
            // catch below cannot swallow it.
            fail("initMadMoz let an app with another package name through");
        } catch (RuntimeException e) {
            // Exactly RuntimeException: a NullPointerException would mean the DES step failed.
            assertEquals(RuntimeException.class, e.getClass());
        }
    }
}
