/*
 * Checks that the app starts under Robolectric: the runtime application is the instance
 * MainApplication returns statically, launching opens the preflight sign-in activity, and the
 * application graph can build a PreflightModel.
 */
package com.draratro.digitalimaging.alibrary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.draratro.digitalimaging.alibrary.preflightview.PreflightLoginActivity;
import com.draratro.digitalimaging.alibrary.preflightview.PreflightModel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    @Test
    public void startsThroughMainApplicationAndOpensTheLauncher() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        assertSame(app, MainApplication.getApplication());

        // launch must return the preflight login activity, and the application must record that
        // same activity as its current one.
        assertTrue(AppHost.launch() instanceof PreflightLoginActivity);
        assertSame(AppHost.current(), app.getCurrentActivity());
        // PreflightModel's constructor needs the static injections and the database.
        assertNotNull(app.getApplicationGraph().get(PreflightModel.class));
    }
}
