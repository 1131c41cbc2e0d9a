/*
 * A RelativeLayout that lets the user drag its content to the right like a card. Touches are
 * watched in onInterceptTouchEvent and handled in onTouchEvent. The container is translated and
 * rotated in proportion to the offset, and the child image tilts once the card passes half the
 * parent width. On release the card is either flung toward the parent's right edge, which is the
 * teasing state, or snapped back, both through animateTo. The public translationX, rotation and
 * childRotation fields mirror the animated values, so the next drag starts from wherever the last
 * animation left the card.
 */
package com.lib.ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdsViewContainer extends RelativeLayout {

    /**
     * A release flings only when the last move offset exceeds touchSlop times this; for example, a
     * slop of 24 px needs more than 72 px.
     */
    private static final int TRIGGER_ON_RATIO = 3;

    /**
     * Set through setupChildView and used without a null check in the move and animation code, so
     * it must be set before a drag passes halfway.
     */
    public ImageView childView;
    /**
     * downX and downY are raw screen positions taken at ACTION_DOWN; each move measures its offset
     * from them, not from the previous move.
     */
    private int downX, downY, lastDeltaX;
    /**
     * Taken from the parent's width at each ACTION_DOWN.
     */
    private int maxOffset;
    /**
     * Cleared on every ACTION_DOWN; once true, onInterceptTouchEvent returns true and this view
     * takes over the gesture from its children.
     */
    private boolean intercepted;

    private float currentX;
    /**
     * Mirror the container and child transforms. translationX changes only on up or cancel and
     * while animating, not on each move.
     */
    public float translationX, rotation, childRotation; // for animation
    private int touchSlop;
    /**
     * Stays true while every move stays within touchSlop, both for its own offset and for the
     * running totals.
     */
    private boolean tapPending;
    /**
     * Lets resetViews run only once while the drag stays left of the start.
     */
    private boolean resetPending;
    /**
     * Set while the card is flung out; a tap in that state snaps the card back instead of reaching
     * the child.
     */
    private boolean teasing;
    private boolean swiping;
    /**
     * Set by the owner and used as the divisor for the drag rotation.
     */
    public float width;
    /**
     * Each move adds the absolute offset from the down point; for example, moves at 5 px and 8 px
     * from the down point give totalDx = 13.
     */
    private float totalDx;
    private float totalDy;
    public boolean locked;
    private AnimatorSet animatorSet;

    private AdsContainerCallback callback;

    public AdsViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTouchSlop(context);
    }

    public AdsViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTouchSlop(context);
    }

    /**
     * If ViewConfiguration throws, a 20 px slop is used.
     */
    private void initTouchSlop(Context context) {
        try {
            ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
            touchSlop = viewConfiguration.getScaledTouchSlop();
        } catch (Throwable e) {
            touchSlop = 20;
        }
    }

    public void setupChildView(View childView) {
        // The cast throws ClassCastException if the view passed in is not an ImageView.
        this.childView = (ImageView) childView;
    }

    public interface AdsContainerCallback {
    }

    public void setCallback(AdsContainerCallback callback) {
        this.callback = callback;
    }

    public void setAdsTeasing(boolean teasing) {
        this.teasing = teasing;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            intercepted = false;
        }

        // Every event seen before interception is fed to onTouchEvent, so drag state follows
        // gestures that start on children. Once this returns true, the child gets ACTION_CANCEL
        // and later events go straight to onTouchEvent.
        if (!intercepted) {
            onTouchEvent(ev);
        }

        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            // Returning false leaves the event unconsumed while locked.
            return false;
        }

        // Raw screen coordinates are used so the container's own translation and rotation do not
        // shift the measured finger position.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The running animation has already written its values into the mirror fields, so
                // canceling it makes the new drag start from where the card currently is.
                if (animatorSet != null && animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                swiping = false;
                tapPending = true;
                // The card may travel to the parent's right edge.
                maxOffset = ((View) getParent()).getWidth();
                lastDeltaX = 0;
                downX = x;
                downY = y;

                totalDx = 0;
                totalDy = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - downX;
                int deltaY = y - downY;
                totalDx += Math.abs(deltaX);
                totalDy += Math.abs(deltaY);
                tapPending = Math.abs(deltaX) <= touchSlop && Math.abs(deltaY) <= touchSlop
                        && totalDx <= touchSlop && totalDy <= touchSlop;

                if (!tapPending) {
                    intercepted = true;
                }

                // The new position is the committed translation plus the offset; for example, a
                // card resting at 300 dragged 50 px goes to 350.
                float contentLeft = translationX + deltaX;

                updatePivot();

                // we dont consider horizontal scroll to negative case yet
                if (contentLeft < 0) {
                    if (!resetPending) {
                        resetViews();
                        resetPending = true;
                    }
                    swiping = false;
                    break;
                }
                resetPending = false;

                lastDeltaX = deltaX;
                // With contentLeft 200 and width 800, rotation is -25 * 0.25 = -6.25 degrees.
                rotation = -25 * (contentLeft / width);
                swiping = true;
                setTranslationX(contentLeft);
                setRotation(rotation);

                currentX = getLeft() + getTranslationX();

                float triggerOffset = maxOffset * 0.5f;
                if (currentX > triggerOffset) {
                    // With a parent 1000 wide, triggerOffset is 500; at currentX 750 the child
                    // rotates -6 * (250 / 500) = -3 degrees.
                    childRotation = -6 * ((currentX - triggerOffset) / triggerOffset);
                    childView.setRotation(childRotation);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (swiping || tapPending) {
                    if (tapPending) {
                        // A tap on a flung-out card is consumed and snaps the card back. Otherwise
                        // intercepted stays false so the child can take the tap.
                        if (teasing) {
                            intercepted = true;
                            animateTo(0, 0, 0);
                        } else {
                            intercepted = false;
                        }
                        break;
                    }

                    // The last offset becomes the committed translation, so animateTo starts from
                    // where the finger left the card.
                    translationX = translationX + lastDeltaX;
                    if (maxOffset >= 0) {
                        if (lastDeltaX > touchSlop * TRIGGER_ON_RATIO) {
                            teasing = true;
                            // The card goes to 90% of the distance from its left edge to the
                            // parent's right edge; for example, a parent 1000 wide with left 40
                            // gives 864.
                            animateTo((float) (maxOffset - getLeft()) * 0.9f, -25, -6);
                        } else {
                            teasing = false;
                            animateTo(0, 0, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A canceled drag always snaps back; a cancel without swiping leaves the card as
                // it is.
                if (swiping) {
                    translationX = translationX + lastDeltaX;
                    animateTo(0, 0, 0);
                }
                break;
        }
        // Consuming every event while unlocked keeps ACTION_MOVE and ACTION_UP coming to this
        // view.
        return true;
    }

    // keep  the child view content rotate around the lower left corner.
    public final void updatePivot() {
        if (childView != null) {
            childView.setPivotY(childView.getHeight());
            childView.setPivotX(0);
        }
    }

    /**
     * Zeroes the mirror fields along with the view transforms, so a later animateTo or drag starts
     * from the resting state; scale and alpha are also restored to 1.
     */
    public final void resetViews() {
        translationX = 0;
        rotation = 0;
        childRotation = 0;
        setTranslationX(translationX);
        setRotation(rotation);
        setScaleX(1);
        setScaleY(1);
        setAlpha(1);
        if (childView != null) {
            childView.setRotation(childRotation);
        }
    }

    public int getAnimDuration() {
        return 600;
    }

    /**
     * A nonzero target sets teasing and a zero target clears it. Each animator starts from its
     * mirror field, and its update listener writes the animated value back into that field,
     * keeping the mirrors in step with the views.
     */
    private void animateTo(float toValue, int rotation, int childRotation) {
        final boolean isReset = toValue == 0;
        teasing = !isReset;
        final ObjectAnimator translateAnim = ObjectAnimator.ofFloat(
                AdsViewContainer.this, TRANSLATION_X, translationX, toValue);
        final ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(
                AdsViewContainer.this, ROTATION, this.rotation, rotation);
        final ObjectAnimator contentRotateAnim = ObjectAnimator.ofFloat(
                childView, ROTATION, this.childRotation, childRotation);
        updatePivot();
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationX = (float) animation.getAnimatedValue();
            }
        });
        rotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AdsViewContainer.this.rotation = (float) animation.getAnimatedValue();
            }
        });
        contentRotateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                AdsViewContainer.this.childRotation = (float) animation.getAnimatedValue();
            }
        });

        animatorSet = new AnimatorSet();

        // A new set each time, so the animators of an earlier call do not play again with these.
        // The listener removes itself when the animation ends.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animatorSet.removeListener(this);
            }
        });
        animatorSet.playTogether(translateAnim, rotateAnim, contentRotateAnim);
        animatorSet.setInterpolator(new OvershootInterpolator());
        animatorSet.setDuration(getAnimDuration());
        animatorSet.start();
    }
}
