/*
 * Dagger factory for UserFeedbackHelper: get() builds a new instance from whatever Context the
 * provider supplies at that moment, and create() wraps a provider in such a factory.
 */
package net.norlanex.bsm.apparkbcncore.helper;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class UserFeedbackHelper_Factory implements Factory<UserFeedbackHelper> {
  private final Provider<Context> contextProvider;

  public UserFeedbackHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public UserFeedbackHelper get() {
    return new UserFeedbackHelper(contextProvider.get());
  }

  public static Factory<UserFeedbackHelper> create(Provider<Context> contextProvider) {
    return new UserFeedbackHelper_Factory(contextProvider);
  }
}
