/*
 * Drives the app once under Robolectric: an AppHost with print turned on launches StartupActivity
 * with the launcher intent, and the screen it ends on is written to standard output.
 */
package bundle.android;

import android.content.Intent;

import bundle.android.views.activity.base.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host would: the launcher StartupActivity against the stand-in server, then
 * what it opens, printing each screen, until the app waits for the user. Not a test: the README's
 * start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() {
        AppHost host = new AppHost();
        host.print = true;
        // The MAIN action with the LAUNCHER category is the intent a home screen sends.
        host.launch(StartupActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println(host.screen());
    }
}
