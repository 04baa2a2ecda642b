/*
 * Runtime retention lets ViewInjector read the annotation by reflection while the app runs.
 */
package com.mm.android.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a view field that the base activity or fragment fills once the content view exists:
 * {@code id} is the view looked up, {@code tag} (if set) becomes the view's tag, and {@code event}
 * names the analytics event that belongs to the view.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    int id();

    /**
     * The empty default leaves the view's tag untouched; ViewInjector sets only non-empty tags.
     */
    String tag() default "";

    String event() default "";
}
