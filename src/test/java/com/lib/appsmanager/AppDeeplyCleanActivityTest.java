package com.lib.appsmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.android.commonlib.recycler.CommonRecyclerView;
import com.android.commonlib.recycler.RecyclerItem;
import com.lib.appsmanager.holder.AppProViewHolder;
import com.lib.appsmanager.item.AppCleanItem;
import com.lib.appsmanager.item.CleanItem;
import com.lib.appsmanager.mediaclean.AudioCleanActivity;
import com.lorrodex.permission.PermissionCheckActivity;
import com.selritec.cache.AppCleanActivity;
import com.ui.lib.permission.PermissionConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** The advanced cleaning list: its cards, the app cleaning card's apps, and each card's screen. */
@RunWith(RobolectricTestRunner.class)
public class AppDeeplyCleanActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = "com.whatsapp";
        ai.nonLocalizedLabel = "WhatsApp";
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.whatsapp";
        pi.applicationInfo = ai;
        Shadows.shadowOf(app.getPackageManager()).installPackage(pi);
        File images = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Images");
        images.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(images, "IMG-1.jpg"));
        out.write(new byte[2048]);
        out.close();
    }

    @Test
    public void showsTheCardsAndOpensEachScreen() throws Exception {
        // WhatsApp's cards show no videos, so its row does not count them either
        File videos = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Video");
        videos.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(videos, "VID-1.mp4"));
        out.write(new byte[4096]);
        out.close();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppDeeplyCleanActivity.start(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        final AppDeeplyCleanActivity activity = Robolectric.buildActivity(AppDeeplyCleanActivity.class, intent)
                .setup().get();
        assertFalse(activity.isFinishing());
        final CommonRecyclerView list = activity.recyclerView;
        List<RecyclerItem> items = list.getItemList();
        assertEquals(6, items.size());
        final AppCleanItem appClean = (AppCleanItem) items.get(0);
        assertEquals("com.whatsapp", appClean.subItems.get(0).packageName);

        for (int i = 0; i < 300 && appClean.subItems.get(0).scanning; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(2048, appClean.subItems.get(0).size);

        // the WhatsApp row of the app cleaning card opens that app's cleaning
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        AppProViewHolder pro = (AppProViewHolder) list.findViewHolderForAdapterPosition(0);
        pro.bind(appClean);
        ((LinearLayout) pro.itemView.findViewById(R.id.dc_app_pro_list)).getChildAt(0).performClick();
        ShadowActivity.IntentForResult cleaning = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppCleanActivity.class.getName(), cleaning.intent.getComponent().getClassName());
        assertEquals(201, cleaning.requestCode);
        // viewing the cards and going back leaves the row as it was
        AppCleanActivity cards = Robolectric.buildActivity(AppCleanActivity.class, cleaning.intent).setup().get();
        RecyclerView cardList = (RecyclerView) ((ViewGroup) cards.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 300 && cardList.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        cards.finish();
        Shadows.shadowOf(activity).receiveResult(cleaning.intent, Shadows.shadowOf(cards).getResultCode(),
                Shadows.shadowOf(cards).getResultIntent());
        assertEquals(2048, appClean.subItems.get(0).size);

        // the audio card opens audio cleaning, whose result updates the card
        CleanItem audio = (CleanItem) items.get(5);
        assertEquals(6, audio.type);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        audio.listener.onButtonClick(audio);
        ShadowActivity.IntentForResult audioScreen = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AudioCleanActivity.class.getName(), audioScreen.intent.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(audioScreen.intent, 206,
                new Intent().putExtra("DELETE_SIZE_LONG", 900L).putExtra("DELETE_COUNT_INT", 3));
        CleanItem updated = (CleanItem) list.getItemList().get(5);
        assertTrue(updated.deleted);
        assertEquals(900L, updated.deleteSize);
    }

    @Test
    public void withoutStoragePermissionItAsksForItFirst() {
        AppDeeplyCleanActivity.start(app);
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        AppDeeplyCleanActivity activity = Robolectric.buildActivity(AppDeeplyCleanActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        Intent permission = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(AppDeepCleanerPermissionActivity.class.getName(), permission.getComponent().getClassName());

        // The page's button asks through the permission helper; refused, the page stays.
        AppDeepCleanerPermissionActivity page = Robolectric.buildActivity(AppDeepCleanerPermissionActivity.class,
                permission).setup().get();
        page.findViewById(R.id.permission_allow).performClick();
        Intent ask = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionCheckActivity.class.getName(), ask.getComponent().getClassName());
        PermissionCheckActivity check = Robolectric.buildActivity(PermissionCheckActivity.class, ask).setup().get();
        String[] names = PermissionConstants.PERMISSIONS;
        check.onRequestPermissionsResult(1, names, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(page.isFinishing());
        Shadows.shadowOf(app).clearNextStartedActivities();

        // Allowed: the advanced cleaning list opens (once) and the page closes.
        page.findViewById(R.id.permission_allow).performClick();
        check = Robolectric.buildActivity(PermissionCheckActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        Shadows.shadowOf(app).grantPermissions(names);
        check.onRequestPermissionsResult(1, names, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isFinishing());
        Intent list = null;
        for (Intent i = Shadows.shadowOf(app).getNextStartedActivity(); i != null; i = Shadows.shadowOf(app).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(AppDeeplyCleanActivity.class.getName())) {
                assertEquals(null, list);
                list = i;
            }
        }
        assertNotNull(list);
    }
}
