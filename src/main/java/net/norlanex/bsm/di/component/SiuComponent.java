/*
 * Declares the activity-scoped injector that fills dependencies into the map and search
 * activities.
 */
package net.norlanex.bsm.di.component;

import net.norlanex.bsm.activity.SiuMapActivity;
import net.norlanex.bsm.activity.SiuSearchActivity;
import net.norlanex.bsm.apparkbcncore.di.ActivityScope;

@ActivityScope
public interface SiuComponent {
  void inject(SiuMapActivity activity);

  void inject(SiuSearchActivity siuSearchActivity);
}
