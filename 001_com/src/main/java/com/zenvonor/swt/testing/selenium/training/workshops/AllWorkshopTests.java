package com.zenvonor.swt.testing.selenium.training.workshops;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Run all workshop tests
 */
@RunWith(Suite.class)
@Suite.SuiteClasses({WkshpCustomerInfoSmokeTests.class})
public class AllWorkshopTests {}
