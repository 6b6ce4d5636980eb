package com.cyvolio.library.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The log files that the log upload sends: what the level lets through, and the file switch. */
@RunWith(RobolectricTestRunner.class)
public class XLLogTest {

    @After
    public void restoreLevel() {
        XLLog.setLogLevel(XLLog.LEVEL_DEBUG);
        XLLog.switchLogFile();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void writesLinesAtOrAboveTheLevelAndSwitchesFiles() throws Exception {
        XLLog.switchLogFile(); // a file left open by an earlier test's application
        XLLog.setLogLevel(XLLog.LEVEL_INFO);
        assertFalse(XLLog.isLogEnabled());
        XLLog.d("T", "debug-line");
        XLLog.info("T", "info-line");
        XLLog.e("T", new IllegalStateException("boom"));

        String first = XLLog.getCurLogFilePath();
        assertTrue(first.startsWith(XLLog.getLogDir()));
        String text = read(first);
        assertFalse(text.contains("debug-line"));
        assertTrue(text.contains("I/T: info-line"));
        assertTrue(text.contains("IllegalStateException: boom"));

        // Log mode (trace) lets everything through; a switch starts a new file.
        XLLog.setLogLevel(XLLog.LEVEL_TRACE);
        assertTrue(XLLog.isLogEnabled());
        XLLog.switchLogFile();
        Thread.sleep(5);
        XLLog.v("T", "verbose-line");
        String second = XLLog.getCurLogFilePath();
        assertNotEquals(first, second);
        assertTrue(read(second).contains("T/T: verbose-line"));
        assertTrue(read(first).contains("I/T: info-line"));
    }
}
