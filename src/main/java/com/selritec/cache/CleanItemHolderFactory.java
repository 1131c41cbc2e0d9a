package com.selritec.cache;

import android.content.Context;
import android.view.View;

import com.selritec.cache.appclean.ApkCleanHolder;
import com.selritec.cache.appclean.CardHolderBase;
import com.selritec.cache.appclean.CleanHeaderHolder;
import com.selritec.cache.appclean.FictitiousHeaderHolder;
import com.selritec.cache.appclean.FileCleanHolder;
import com.selritec.cache.appclean.JunkCleanHolder;
import com.selritec.cache.appclean.PictureCleanHolder;
import com.selritec.cache.appclean.TempCleanHolder;
import com.selritec.cache.appclean.VideoCleanHolder;
import com.selritec.cache.appclean.VoiceCleanHolder;

/**
 * App Clean List Item Holder factory.
 */
public final class CleanItemHolderFactory {

    /**
     * Each value here needs a case in createItemHolder, or that card gets a null holder.
     */
    public static final int[] defaultTypes = new int[]{
            1,
            133,
            129,
            134,
            130,
            132,
    };

    public static final int[] facebookTypes = new int[]{
            1,
            135,
    };

    public static final int[] tencentTypes = new int[]{
            1,
            2,
            4,
            135,
            128,
            130,
    };

    /**
     * Only the two named packages get their own lists. Every other package, null included, gets
     * defaultTypes.
     */
    public static int[] typesForPackage(String pkg) {
        if ("com.facebook.katana".equals(pkg)) {
            return CleanItemHolderFactory.facebookTypes;
        } else if (!"com.whatsapp".equals(pkg) && "com.tencent.mm".equals(pkg)) {
            return CleanItemHolderFactory.tencentTypes;
        } else {
            return CleanItemHolderFactory.defaultTypes;
        }
    }

    /**
     * Create ItemHolder.
     * @param context app
     * @param type item type
     * @return ItemHolder
     */
    public static CardHolderBase createItemHolder(Context context, int type) {
        View view = null;
        // Type 2 uses the header layout, type -1 the fictitious header layout. Every other listed
        // type uses the default item layout.
        switch (type) {
            case 1:
            case 4:
            case 128:
            case 129:
            case 130:
            case 132:
            case 133:
            case 134:
            case 135:
                view = View.inflate(context, R.layout.layout_app_clean_item_default, null);
                break;
            case 2:
                view = View.inflate(context, R.layout.layout_app_clean_item_header, null);
                break;
            case -1:
                view = View.inflate(context, R.layout.layout_app_clean_item_header_fictitious,
                        null);
                break;
        }
        // Types 128 and 132 share a holder class, and so do 133 and 135.
        switch (type) {
            case -1:
                return new FictitiousHeaderHolder(context, view);
            case 1:
                return new JunkCleanHolder(context, view);
            case 2:
                return new CleanHeaderHolder(context, view);
            case 4:
                return new VideoCleanHolder(context, view);
            case 128:
            case 132:
                return new FileCleanHolder(context, view);
            case 129:
                return new VoiceCleanHolder(context, view);
            case 130:
                return new TempCleanHolder(context, view);
            case 133:
            case 135:
                return new PictureCleanHolder(context, view);
            case 134:
                return new ApkCleanHolder(context, view);
        }
        // Any unlisted type returns null, so callers must check for it.
        return null;
    }
}
