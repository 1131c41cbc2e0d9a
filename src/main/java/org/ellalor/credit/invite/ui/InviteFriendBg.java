/*
 * A RelativeLayout background that takes its main color and a second fill color from the
 * InviteFriendBgStyle attributes, falling back to color resources. The constructor also loads the
 * gold drawable's bitmap and its size, and prepares a matrix, a fill paint in the second color and
 * a path. onSizeChanged stores the view size. onDraw only calls the superclass.
 */
package org.ellalor.credit.invite.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.ellalor.credit.ui.R;

public class InviteFriendBg extends RelativeLayout {
    public InviteFriendBg(@NonNull Context context) {
        this(context, null);
    }

    public InviteFriendBg(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteFriendBg(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // ViewGroups skip onDraw by default; this makes the framework call it.
        setWillNotDraw(false);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InviteFriendBgStyle);
        int bgColor;
        // Preset to the default so the paint still gets a color if reading the typed array throws.
        int bgSecondColor = getResources().getColor(R.color.invite_rect_color);
        try {
            // If this read throws, no background color is set, because setBackgroundColor comes
            // after both reads.
            bgColor = typedArray.getColor(R.styleable.InviteFriendBgStyle_invite_bg_color,
                    getResources().getColor(R.color.invite_bg_color));
            bgSecondColor = typedArray.getColor(R.styleable.InviteFriendBgStyle_invite_bg_second_color,
                    getResources().getColor(R.color.invite_rect_color));

            setBackgroundColor(bgColor);
        } catch (Exception e) {
        } finally {
            // Recycled in finally so the typed array is released even when a read fails.
            typedArray.recycle();
        }

        // The drawable must be a BitmapDrawable; any other type throws ClassCastException here.
        goldBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.ic_invite_gold)).getBitmap();
        bitmapWidth = goldBitmap.getWidth();
        bitmapHeight = goldBitmap.getHeight();

        matrix = new Matrix();
        paint = new Paint();
        // Anti-aliased fill in the second color; the stroke width only matters for stroked styles.
        paint.setColor(bgSecondColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(6);

        path = new Path();
    }

    private int bitmapWidth;
    private int bitmapHeight;

    private Bitmap goldBitmap;

    private Matrix matrix;

    private int width;
    private int height;

    private Paint paint;

    private Path path;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Kept as fields so drawing code can use the current size without measuring again.
        width = w;
        height = h;
    }
}
