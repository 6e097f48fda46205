/*
 * Runs the design-view test classes as one JUnit 4 suite, in the order listed, from
 * PlaceholderTest through CallerApiTest.
 */
package com.bea.workshop.common.ui.serviceview.tests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

@RunWith(Suite.class)
@SuiteClasses({ PlaceholderTest.class, PreferencesTest.class, MethodSignatureHelperTest.class, ExampleServiceTest.class, DesignViewTest.class,
        InteractionTest.class, CallerApiTest.class })
public class AllTests {
}
