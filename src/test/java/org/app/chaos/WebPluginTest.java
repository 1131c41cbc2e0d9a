package org.app.chaos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.app.chaos.plugin.account.AccountPlugin;
import org.app.chaos.plugin.reward.RewardPlugin;
import org.n.account.core.account.AccountHelper;
import org.n.account.core.model.UserModel;
import org.n.activity.EllalorWebActivity;
import org.n.share.sms.ui.FBShareActivity;
import org.n.share.sms.ui.SmsSelectContactActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** A web page's JS calls reach the app's plugins through the chaos engine of the web screen. */
@RunWith(RobolectricTestRunner.class)
public class WebPluginTest {
    Application app;
    EllalorWebActivity activity;
    WebView webView;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RewardPlugin.mRewardPluginProxy = null; // a fresh process: the first plugin sets it from its page
        Intent intent = new Intent(app.getPackageName() + ".ellalor.activity.web").putExtra("url", "http://game.test/p");
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        intent.setClass(app, EllalorWebActivity.class);
        activity = Robolectric.buildActivity(EllalorWebActivity.class, intent).setup().get();
        webView = (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://game.test/p", shadowOf(webView).getLastLoadedUrl());
    }

    /** The page's bridge token, from its init prompt. */
    String token;

    /** What the page's prompt() gets back; bridge calls carry the page's token, as chaos.js sends them. */
    private String prompt(String message, String defaultValue) throws Exception {
        if (defaultValue.startsWith("__jsExec__:") && token == null) {
            token = promptFrom("http://game.test/p", "", "__jsExec_init__:");
        }
        return promptFrom("http://game.test/p", message,
                defaultValue.startsWith("__jsExec__:") ? defaultValue.replace("]", "," + token + "]") : defaultValue);
    }

    /** What prompt() called from a frame at the given address gets back. */
    private String promptFrom(String origin, String message, String defaultValue) throws Exception {
        final String[] answer = new String[1];
        Class<?> receiverType = Class.forName("android.webkit.JsResult$ResultReceiver");
        Object receiver = Proxy.newProxyInstance(receiverType.getClassLoader(), new Class<?>[]{receiverType},
                (proxy, method, args) -> null);
        JsPromptResult result = ReflectionHelpers.callConstructor(JsPromptResult.class,
                ReflectionHelpers.ClassParameter.from(receiverType, receiver));
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        boolean handled = chrome.onJsPrompt(webView, origin, message, defaultValue, result);
        if (handled) {
            answer[0] = result.getStringResult();
        }
        return answer[0];
    }

    @Test
    public void smsShareCallOpensContactPickerAndAnswersThePage() throws Exception {
        assertTrue(prompt("", "__jsExec_init__:").matches("\\d+"));
        prompt("{\"sharePackage\":\"sms\",\"shareContent\":\"Play with me\",\"shareLink\":\"http://x.test/g\"}",
                "__jsExec__:[\"reward\",\"share\",\"cb7\"]");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SmsSelectContactActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Play with me http://x.test/g", started.getStringExtra("share_content"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.chaos&&chaos.callbackFromNative(\"cb7\",1,\"true\")",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void facebookShareGoesThroughTheShareScreenAndCompletesOnResult() throws Exception {
        prompt("{\"sharePackage\":\"com.facebook.katana\",\"shareContent\":\"Hi\",\"shareLink\":\"http://x.test/f\"}",
                "__jsExec__:[\"reward\",\"share\",\"cb8\"]");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FBShareActivity.class.getName(), started.getComponent().getClassName());
        FBShareActivity share = Robolectric.buildActivity(FBShareActivity.class, started).setup().get();
        Intent send = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("Hi http://x.test/f", send.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(share).receiveResult(send, Activity.RESULT_OK, null);
        assertTrue(share.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.chaos&&chaos.callbackFromNative(\"cb8\",1,\"true\")",
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void accountCallsAnswerFromTheSignedInAccount() throws Exception {
        AccountPlugin.mAccountPluginProxy = null;
        prompt("{}", "__jsExec__:[\"account\",\"isLogin\",\"a1\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:window.chaos&&chaos.callbackFromNative(\"a1\",1,\"false\")",
                shadowOf(webView).getLastLoadedUrl());
        UserModel user = new UserModel();
        user.status = 4;
        user.userId = "u42";
        user.nickname = "Ann";
        AccountHelper.saveAccount(app, user);
        prompt("{}", "__jsExec__:[\"account\",\"getAccount\",\"a2\"]");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("\"a2\",1,") && js.contains("Ann") && js.contains("u42"));
        org.json.JSONObject params = new org.json.JSONObject(prompt("{}", "__jsExec__:[\"account\",\"getClientParams\",\"a3\"]"));
        assertEquals("u42", params.getString("userId"));
        assertEquals(android.os.Build.MODEL, params.getString("model"));
    }

    @Test
    public void bridgeCallsWithoutThePagesTokenAndInitsFromOtherFramesAreRefused() throws Exception {
        String sms = "{\"sharePackage\":\"sms\",\"shareContent\":\"Hi\"}";
        assertEquals("", promptFrom("http://ads.test/frame", "", "__jsExec_init__:"));
        assertEquals("", promptFrom("http://ads.test/frame", sms, "__jsExec__:[\"reward\",\"share\",\"c1\"]"));
        String pageToken = promptFrom("http://game.test/p", "", "__jsExec_init__:");
        assertEquals("", promptFrom("http://ads.test/frame", sms, "__jsExec__:[\"reward\",\"share\",\"c2\",1]"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        promptFrom("http://game.test/p", sms, "__jsExec__:[\"reward\",\"share\",\"c3\"," + pageToken + "]");
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingTargetAppStartsNothing() throws Exception {
        prompt("{\"sharePackage\":\"com.whatsapp\",\"shareContent\":\"Hi\"}", "__jsExec__:[\"reward\",\"share\",\"cb9\"]");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownServiceAnswersEmpty() throws Exception {
        assertEquals("", prompt("{}", "__jsExec__:[\"nosuch\",\"x\",\"cb1\"]"));
        assertNull(prompt("plain", "not a bridge call"));
    }
}
