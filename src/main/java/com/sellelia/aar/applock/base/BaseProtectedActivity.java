package com.sellelia.aar.applock.base;

/**
 * Base of the app lock screens reached after the lock screen.
 */
public class BaseProtectedActivity extends BaseLifeCycleActivity {
}
