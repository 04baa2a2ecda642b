/*
 * Walks the target's class and its superclasses up to Object, so annotated fields declared in base
 * classes are filled too, and looks each id up under the given root view.
 */
package com.mm.android.common.baseclass;

import android.text.TextUtils;
import android.view.View;

import com.mm.android.common.annotation.ViewInject;

import java.lang.reflect.Field;

/**
 * Fills the {@link ViewInject} fields of an activity or fragment from its view tree.
 */
final class ViewInjector {

    private ViewInjector() {
    }

    static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                // A missing id is skipped and the field keeps its value, so a wrong id shows up
                // later as a null field rather than here.
                View view = root.findViewById(inject.id());
                if (view == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(inject.tag())) {
                    view.setTag(inject.tag());
                }
                try {
                    // setAccessible lets private fields be set; an access failure becomes an
                    // unchecked exception naming the field.
                    field.setAccessible(true);
                    // A field whose type does not fit the found view makes field.set throw
                    // IllegalArgumentException, which is not caught here.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot inject " + field, e);
                }
            }
        }
    }
}
