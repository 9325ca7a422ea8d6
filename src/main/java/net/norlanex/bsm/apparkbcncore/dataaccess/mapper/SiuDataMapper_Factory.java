/*
 * Supplies SiuDataMapper instances for dependency injection through one enum constant whose get
 * call builds a new mapper each time.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.mapper;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public enum SiuDataMapper_Factory implements Factory<SiuDataMapper> {
  INSTANCE;

  @Override
  public SiuDataMapper get() {
    return new SiuDataMapper();
  }

  public static Factory<SiuDataMapper> create() {
    return INSTANCE;
  }
}
