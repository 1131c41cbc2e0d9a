/*
 * Marks a method with the visibility scope of its router target; SOURCE retention means the mark
 * is dropped after compilation.
 */
package androidx.annotation.dper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description: 作用域限定 主要是指 router 跳转 作用域
 */
@Target({ElementType.METHOD})
@Retention(RetentionPolicy.SOURCE)
public @interface DPScope {
    /**
     * 目标方法的作用域
     */
    Visibility value() ;

    enum Visibility {
        PUBLIC ,

        PROTECT ,

        /**
         * UriRouter.route refuses targets with this scope for requests that are not marked
         * internal.
         */
        PRIVATE ;
    }

}
