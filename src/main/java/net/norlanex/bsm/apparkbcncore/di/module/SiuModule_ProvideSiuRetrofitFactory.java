package net.norlanex.bsm.apparkbcncore.di.module;

import c.b.b.e_2;

import d.b.a_2;

import okhttp.w;

import k.m;

public final class SiuModule_ProvideSiuRetrofitFactory implements a_2<m> {
  private final SiuModule module;

  private final f.a.a_2<e_2> gsonProvider;

  private final f.a.a_2<w> clientProvider;

  private final f.a.a_2<String> baseUrlProvider;

  public SiuModule_ProvideSiuRetrofitFactory(
      SiuModule module,
      f.a.a_2<e_2> gsonProvider,
      f.a.a_2<w> clientProvider,
      f.a.a_2<String> baseUrlProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public m get() {
    m provided =
        module.provideSiuRetrofit(
            gsonProvider.get(), clientProvider.get(), baseUrlProvider.get());
    // A null result from the module throws with this message.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static a_2<m> create(
      SiuModule module,
      f.a.a_2<e_2> gsonProvider,
      f.a.a_2<w> clientProvider,
      f.a.a_2<String> baseUrlProvider) {
    return new SiuModule_ProvideSiuRetrofitFactory(
        module, gsonProvider, clientProvider, baseUrlProvider);
  }
}
