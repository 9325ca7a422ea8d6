package net.norlanex.bsm.apparkbcncore.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A scoping annotation used to mark dependencies
 * which live as long as an activity.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
