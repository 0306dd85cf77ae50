package app.di;

import android.app.Application;
import check.NullCheck;
import provide.ValueProvider;

/**
 * Each call to get() asks the module again, because this class keeps no cached Application.
 */
public final class ProvideApplicationFactory implements ValueProvider<Application> {
  private final AppModule module;

  public ProvideApplicationFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideApplicationFactory create(AppModule module) {
    return new ProvideApplicationFactory(module);
  }

  /**
   * This is static so callers can obtain the value from a module directly without building a
   * factory.
   */
  public static Application provideApplication(AppModule module) {
    return NullCheck.checkNotNull(module.getContext());
  }

  @Override
  public final Application get() {
    return provideApplication(this.module);
  }
}
