/*
 * Supplies the Application from an AppModule for dependency injection. create wraps the module,
 * and get forwards to the static provideApplication, which returns module.getContext() after a
 * null check. Nothing is cached, so every get call asks the module again.
 */
package app.di;

import android.app.Application;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideApplicationFactory implements Provider<Application> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideApplicationFactory create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }

  public static Application provideApplication(AppModule module) {
    // checkNotNull throws NullPointerException when getContext returns null, so a missing context
    // fails at injection time instead of reaching the consumer.
    return Preconditions.checkNotNull(module.getContext());
  }

  @Override
  public final Application get() {
    return provideApplication(this.module);
  }
}
