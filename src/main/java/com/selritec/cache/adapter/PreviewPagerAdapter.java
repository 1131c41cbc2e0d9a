package com.selritec.cache.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.renrenor.clean.model.CleanResult;
import com.selritec.cache.widget.ZoomImageView;

import java.util.List;

/**
 * One zoomable page per picture of the preview list.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<CleanResult.CleanItem> items;
    private final ZoomImageView.OnTapListener tapListener;

    public PreviewPagerAdapter(Context context, List<CleanResult.CleanItem> items, ZoomImageView.OnTapListener tapListener) {
        this.context = context;
        this.items = items;
        this.tapListener = tapListener;
    }

    /** The list changed (an item was deleted): every page is built again. */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ZoomImageView view = new ZoomImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setOnTapListener(tapListener);
        ThumbnailLoader.load(view, items.get(position).path, context.getResources().getDisplayMetrics().widthPixels);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
