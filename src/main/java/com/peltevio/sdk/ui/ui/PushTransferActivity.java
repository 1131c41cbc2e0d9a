package com.peltevio.sdk.ui.ui;

import com.peltevio.sdk.push.ui.PushClickActivity;

/**
 * Push Transfer Class
 */
public class PushTransferActivity extends PushClickActivity {

}
