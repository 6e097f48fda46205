/*
 * Hooks workbench startup to run the suite: earlyStartup posts the run to the display's thread,
 * because the tests drive SWT widgets and call Display.getCurrent, which only returns a display
 * there. A listener prints each test's name as it starts and each failure with its stack trace.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.PlatformUI;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Runs AllTests on the UI thread once the workbench is up, prints "N passed, N failed" and closes
 * the workbench.
 */
public class TestRunner implements IStartup {

    public void earlyStartup() {
        PlatformUI.getWorkbench().getDisplay().asyncExec(new Runnable() {
            public void run() {
                JUnitCore core = new JUnitCore();
                core.addListener(new RunListener() {
                    @Override
                    public void testStarted(Description description) {
                        System.out.println("TEST " + description.getDisplayName());
                    }

                    @Override
                    public void testFailure(Failure failure) {
                        System.out.println("FAILED " + failure.getTestHeader() + "\n" + failure.getTrace());
                    }
                });
                Result result = core.run(AllTests.class);
                int failed = result.getFailureCount();
                // Passed is the run count minus failures, so 12 tests run with 2 failures prints
                // "10 passed, 2 failed".
                System.out.println((result.getRunCount() - failed) + " passed, " + failed + " failed");
                // Closing the workbench after the summary ends the run.
                PlatformUI.getWorkbench().close();
            }
        });
    }
}
