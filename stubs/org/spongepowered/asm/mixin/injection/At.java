// Stand-in for Mixin's @At: an injection point (HEAD, TAIL, RETURN, INVOKE ...).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface At {
    enum Shift {
        NONE, BEFORE, AFTER
    }

    String value();

    String target() default "";

    int ordinal() default -1;

    Shift shift() default Shift.NONE;

    boolean remap() default true;
}
