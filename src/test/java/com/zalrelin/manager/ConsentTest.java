package com.zalrelin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zalrelin.core.FantasyCore;
import com.zalrelin.core.dao.FantasyModel;
import com.zalrelin.dispatcher.R;
import com.zalrelin.manager.activity.FantasyConsentActivity;
import com.zalrelin.manager.activity.TemplateActivity;
import com.zalrelin.manager.api.ExposedDataWrapper;
import com.zalrelin.manager.api.GdprModule;
import com.zalrelin.manager.utils.FeatureUtils;
import com.zalrelin.manager.utils.GdprConfigParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // process-wide state of a previous test points at that test's application
        FantasyCore.init(app);
        java.lang.reflect.Field registered = GdprConfigParser.class.getDeclaredField("receiverRegistered");
        registered.setAccessible(true);
        registered.set(null, false);
        java.lang.reflect.Field cache = GdprConfigParser.class.getDeclaredField("configCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        FeatureUtils.ensureInitialized(app);
    }

    private ExposedDataWrapper boost() {
        return GdprConfigParser.loadFeature(app, "g_c", "boost");
    }

    private List<Intent> consentBroadcasts() {
        List<Intent> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.permission.user.operation".equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    private static void waitForStatus(String module, String data, int status) throws InterruptedException {
        for (int i = 0; i < 100 && FantasyCore.getInstance().dao.getStatus(module, data) != status; i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void configParsesFeatureModulesAndDataDescriptionsFromAssets() {
        ExposedDataWrapper w = boost();
        assertEquals("boost", w.featureId);
        assertEquals(app.getString(com.hermes.superb.oem.R.string.gdpr_boost_title), w.title);
        assertEquals(2, w.modules.size());
        GdprModule apps = w.modules.get(0);
        assertEquals("apps", apps.id);
        assertTrue(apps.necessary);
        assertFalse(w.modules.get(1).necessary);
        assertEquals(2, apps.dataList.size());
        assertFalse(apps.dataList.get(0).optional);
        assertTrue(apps.dataList.get(1).optional);
        // desc comes from datas_config.xml through the string table
        assertEquals(app.getString(com.hermes.superb.oem.R.string.gdpr_data_app_list), apps.dataList.get(0).desc);
        // unknown feature: empty wrapper
        assertEquals(0, GdprConfigParser.loadFeature(app, "g_c", "nope").modules.size());
    }

    @Test
    public void localeChangeClearsTheCachedConfig() {
        ExposedDataWrapper first = boost();
        assertTrue(first == boost());
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(first == boost());
    }

    private ActivityController<FantasyConsentActivity> sheet() {
        Intent intent = new Intent(app, FantasyConsentActivity.class);
        intent.putExtra("extra_exposed_data", boost());
        intent.putExtra("time_key", 42L);
        return Robolectric.buildActivity(FantasyConsentActivity.class, intent).setup();
    }

    @Test
    public void agreeSavesConsentAndBroadcastsOnlyTheAgreement() throws Exception {
        ActivityController<FantasyConsentActivity> c = sheet();
        FantasyConsentActivity a = c.get();
        assertEquals(app.getString(com.hermes.superb.oem.R.string.gdpr_boost_title),
                ((TextView) a.findViewById(R.id.consent_title)).getText().toString());
        RecyclerView list = a.findViewById(R.id.consent_feature_content_list);
        assertEquals(2, list.getAdapter().getItemCount());

        a.findViewById(R.id.btn_agree).performClick();
        c.pause().stop().destroy();

        List<Intent> sent = consentBroadcasts();
        assertEquals(1, sent.size());
        Intent result = sent.get(0);
        assertEquals(0, result.getIntExtra("result", -1));
        assertEquals(42L, result.getLongExtra("time_key", 0));
        ArrayList<GdprModule> agreed = result.getParcelableArrayListExtra("agree_feature");
        assertEquals("apps", agreed.get(0).id);
        waitForStatus("apps", "app_list", 1);
        assertTrue(FeatureUtils.isConsented("apps", "app_list"));
        // the optional, unticked item is not consented
        assertFalse(FeatureUtils.isConsented("apps", "running_apps"));
    }

    @Test
    public void choicesAfterSelectAllSurviveRotation() throws Exception {
        ActivityController<FantasyConsentActivity> c = sheet();
        FantasyConsentActivity a = c.get();
        a.findViewById(R.id.ck_select_all).performClick();
        RecyclerView list = a.findViewById(R.id.consent_feature_content_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // the user then unticks the optional "stats" module and turns the phone
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ck_consent_feature_checkbox).performClick();
        android.content.res.Configuration land = new android.content.res.Configuration(a.getResources().getConfiguration());
        land.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);

        a.findViewById(R.id.btn_agree).performClick();
        waitForStatus("apps", "running_apps", 1);
        assertTrue(FeatureUtils.isConsented("apps", "running_apps"));
        assertFalse(FeatureUtils.isConsented("stats", "usage_stats"));
    }

    @Test
    public void disagreeBroadcastsTheRefusalWithAllItems() {
        ActivityController<FantasyConsentActivity> c = sheet();
        c.get().findViewById(R.id.btn_disagree).performClick();
        c.pause().stop().destroy();
        List<Intent> sent = consentBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("result", -1));
        ArrayList<GdprModule> rejected = sent.get(0).getParcelableArrayListExtra("reject_feature");
        assertEquals(2, rejected.size());
        assertFalse(FeatureUtils.isConsented("apps", "app_list"));
    }

    @Test
    public void leavingTheSheetCountsAsRefusal() {
        ActivityController<FantasyConsentActivity> c = sheet();
        c.pause().stop();
        List<Intent> sent = consentBroadcasts();
        assertEquals(1, sent.size());
        assertEquals(1, sent.get(0).getIntExtra("result", -1));
    }

    @Test
    public void statusApiFiltersWhatIsAlreadyConsented() {
        ArrayList<GdprModule.ModuleData> data = boost().modules.get(0).dataList;
        assertFalse(FeatureUtils.isModuleFiltered(app, "apps", data));
        assertTrue(FeatureUtils.allEnabled(app, "", data));
        FantasyCore.getInstance().dao.saveModels(java.util.Arrays.asList(
                new FantasyModel("apps", "app_list", 1), new FantasyModel("apps", "running_apps", 1)));
        assertTrue(FeatureUtils.isDataFiltered("apps", "app_list"));
        assertTrue(FeatureUtils.isModuleFiltered(app, "apps", data));
        FantasyCore.getInstance().dao.saveModels(Collections.singletonList(new FantasyModel("apps", "app_list", 0)));
        assertFalse(FeatureUtils.allEnabled(app, "apps", data));
    }

    @Test
    public void templateAgreeSavesRequiredItemsAndBroadcasts() {
        Intent intent = new Intent(app, TemplateActivity.class);
        intent.putExtra("data_wrapper", boost());
        intent.putExtra("time_key", 7L);
        TemplateActivity a = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.feature)).getText().toString()
                .contains(app.getString(com.hermes.superb.oem.R.string.gdpr_data_app_list)));
        a.findViewById(R.id.agree).performClick();
        assertTrue(a.isFinishing());
        List<Intent> sent = consentBroadcasts();
        assertEquals(0, sent.get(0).getIntExtra("result", -1));
        assertEquals(7L, sent.get(0).getLongExtra("time_key", 0));
        assertTrue(FeatureUtils.isConsented("apps", "app_list"));
        assertFalse(FeatureUtils.isConsented("apps", "running_apps"));
    }

    @Test
    public void templateAgreeKeepsAnEarlierConsent() {
        FantasyCore.getInstance().dao.saveModels(Collections.singletonList(new FantasyModel("apps", "running_apps", 1)));
        Intent intent = new Intent(app, TemplateActivity.class);
        intent.putExtra("data_wrapper", boost());
        TemplateActivity a = Robolectric.buildActivity(TemplateActivity.class, intent).setup().get();
        a.findViewById(R.id.agree).performClick();
        assertTrue(FeatureUtils.isConsented("apps", "running_apps"));
    }

    @Test
    public void settingsSwitchAcceptsTheWholeFeature() {
        assertFalse(FeatureUtils.isConsented("search", "search_query"));
        ConsentHelper.accept(app, "g_search_c", "locker_search");
        assertTrue(FeatureUtils.isConsented("search", "search_query"));
    }
}
