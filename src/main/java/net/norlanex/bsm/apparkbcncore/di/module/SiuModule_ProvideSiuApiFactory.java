package net.norlanex.bsm.apparkbcncore.di.module;

import d.b.a_2;

import k.m;

import net.norlanex.bsm.apparkbcncore.dataaccess.api.SiuApi;

public final class SiuModule_ProvideSiuApiFactory implements a_2<SiuApi> {
  private final SiuModule module;

  private final f.a.a_2<m> retrofitProvider;

  public SiuModule_ProvideSiuApiFactory(SiuModule module, f.a.a_2<m> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SiuApi get() {
    SiuApi provided = module.provideSiuApi(retrofitProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<SiuApi> create(
      SiuModule module, f.a.a_2<m> retrofitProvider) {
    return new SiuModule_ProvideSiuApiFactory(module, retrofitProvider);
  }
}
