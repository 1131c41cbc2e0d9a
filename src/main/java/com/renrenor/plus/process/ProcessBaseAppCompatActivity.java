package com.renrenor.plus.process;

/**
 * Base of the app's screens built on the AppCompat-era layout (framework theme here).
 */
public class ProcessBaseAppCompatActivity extends ProcessBaseActivity {
}
