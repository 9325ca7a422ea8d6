/*
 * Supplies JobExecutor instances for dependency injection through one enum constant whose get call
 * builds a new executor each time.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.executor;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public enum JobExecutor_Factory implements Factory<JobExecutor> {
  INSTANCE;

  @Override
  public JobExecutor get() {
    return new JobExecutor();
  }

  public static Factory<JobExecutor> create() {
    return INSTANCE;
  }
}
