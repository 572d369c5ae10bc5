package com.evdazo.f3.android.corea.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evdazo.f3.android.StartApp;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.CrashHandler;
import java.util.Map;
import java.util.concurrent.Callable;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A crash is reported; the next start offers to send the report, which the server receives. */
@RunWith(RobolectricTestRunner.class)
public class HomeUITest {

    @BeforeClass
    public static void server() throws Exception {
        StartApp.startServer();
    }

    @Test
    public void earlierCrashReportIsSentAtStart() throws Exception {
        StartApp.registered();
        // The handler must be installed before the thread throws, or the crash is not reported.
        CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
        Thread crashing = new Thread() {
            public void run() {
                throw new IllegalStateException("测试崩溃");
            }
        };
        crashing.start();
        // The dying thread runs the uncaught handler before it ends, so join returns only after
        // the report is handled.
        crashing.join();
        // The new log will sit at index before.
        final int before = Shell.server().logs.size();

        Robolectric.buildActivity(HomeUI.class).setup();
        // The dialog offered at start must be confirmed before anything is sent.
        Shell.confirm("上传日志");
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Shell.server().logs.size() > before;
            }
        });
        Map<String, String> log = Shell.server().logs.get(before);
        assertTrue(log.get("FileData").contains("java.lang.IllegalStateException: 测试崩溃"));
        assertEquals(Constants.COMMAND_UPLOAD_ERROR_LOG, log.get("CmdID"));
        assertEquals(Shell.USER, log.get("LoginMsisdn"));
        StartApp.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !CrashHandler.getInstance().hasNoProcessCrashReports(RuntimeEnvironment.getApplication());
            }
        });
    }
}
