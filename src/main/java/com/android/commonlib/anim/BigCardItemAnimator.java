package com.android.commonlib.anim;

/**
 * Item animator of the big ad card on the result list; works as CardItemAnimator (addDuration,
 * startDelay, both in ms).
 */
public class BigCardItemAnimator extends CardItemAnimator {
}
