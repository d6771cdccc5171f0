/*
 * Checks that the logger from LoggerProvider.lazyLogger writes one error-level entry under
 * ErrorLogger.TAG whose message holds the error type name, the throwable's message and the class
 * of the object passed as source, here the test itself.
 */
package com.ixmevel.asicsstudio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    @Test
    public void lazyLoggerWritesErrorsToTheLog() {
        ErrorLogger logger = LoggerProvider.lazyLogger(this).getValue();
        logger.logError(RuntimeEnvironment.getApplication(), ErrorType.DATABASEFAILURE, this, new Error("disk full"));

        // ShadowLog keeps entries per tag, so the count of one covers only this logger's writes.
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(ErrorLogger.TAG);
        assertEquals(1, items.size());
        assertEquals(Log.ERROR, items.get(0).type);
        assertTrue(items.get(0).msg.contains("DATABASEFAILURE"));
        assertTrue(items.get(0).msg.contains("disk full"));
        assertTrue(items.get(0).msg.contains(LoggingTest.class.getName()));
    }
}
