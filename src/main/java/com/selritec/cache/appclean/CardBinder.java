/*
 * Declares the single bind contract that each card holder implements to show an untyped item.
 */
package com.selritec.cache.appclean;

public interface CardBinder {

    void bind(Object item);
}
