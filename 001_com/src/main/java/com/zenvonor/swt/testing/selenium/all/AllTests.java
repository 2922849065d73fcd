/*
 * Runs the listed smoke test classes as one JUnit suite. The Ar1305, Gl5200 and signon classes
 * each start and stop their own Selenium server and browser session around their own tests.
 */
package com.zenvonor.swt.testing.selenium.all;

import com.zenvonor.swt.testing.selenium.ar1305.Ar1305SmokeTest;
import com.zenvonor.swt.testing.selenium.gl5200.Gl5200SmokeTest;
import com.zenvonor.swt.testing.selenium.signon.SignonSmokeTest;
import com.zenvonor.swt.testing.selenium.training.workshops.AllWorkshopTests;
import com.zenvonor.swt.testing.selenium.ts.SwtSmokeTests;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

@RunWith( Suite.class )
@Suite.SuiteClasses( {
	/*
	 * Include all test cases you want to run in this suite
	 */
	Ar1305SmokeTest.class,
	Gl5200SmokeTest.class,
	AllWorkshopTests.class,
	SwtSmokeTests.class,
	SignonSmokeTest.class
} )
public class AllTests {

}
