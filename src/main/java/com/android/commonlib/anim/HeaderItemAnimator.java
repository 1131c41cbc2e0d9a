package com.android.commonlib.anim;

/**
 * Item animator of the header card on the result list; works as CardItemAnimator (addDuration,
 * startDelay, both in ms).
 */
public class HeaderItemAnimator extends CardItemAnimator {
}
