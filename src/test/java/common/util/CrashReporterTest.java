/*
 * Checks that reporting a throwable to the DropBox service returns false and also leaves an entry
 * under the crash tag whose text names the exception class and message. Robolectric supplies the
 * application and its DropBoxManager.
 */
package common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.DropBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {
    @Test
    public void putsTheStackTraceIntoDropBoxAndReturnsFalse() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(CrashReporter.reportToDropBox(app, new IllegalStateException("boom")));
        DropBoxManager dropBox = app.getSystemService(DropBoxManager.class);
        // A time of 0 asks for the first entry under the tag. getText reads at most 4096
        // characters, which is enough for the first line of the stack trace.
        String text = dropBox.getNextEntry(support.CrashDropBox.TAG, 0).getText(4096);
        assertTrue(text.contains("IllegalStateException: boom"));
    }
}
