/*
 * Provides GoogleGeocodingMapper instances for dependency injection through one enum constant
 * whose get call constructs a fresh mapper each time.
 */
package net.norlanex.bsm.apparkbcncore.dataaccess.mapper;

import dagger.internal.Factory;

@SuppressWarnings({
  "unchecked",
  "rawtypes"
})
public enum GoogleGeocodingMapper_Factory implements Factory<GoogleGeocodingMapper> {
  INSTANCE;

  @Override
  public GoogleGeocodingMapper get() {
    return new GoogleGeocodingMapper();
  }

  public static Factory<GoogleGeocodingMapper> create() {
    return INSTANCE;
  }
}
