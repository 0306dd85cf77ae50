/*
 * Supplies a Holder of DeletableType from an AppModule using the same factory shape. create wraps
 * the module, and get forwards to the static provideDeletableTypes, which reads
 * module.getDeletableTypes(). Nothing is stored between calls, so each get goes back to the
 * module.
 */
package app.di;

import app.norvator.tv.norvator.model.tvapi.DeletableType;
import dagger.internal.Preconditions;
import holder.Holder;
import javax.inject.Provider;

public final class ProvideDeletableTypeFactory implements Provider<Holder<DeletableType>> {
  private final AppModule module;

  public ProvideDeletableTypeFactory(AppModule module) {
    this.module = module;
  }

  public static ProvideDeletableTypeFactory create(AppModule module) {
    return new ProvideDeletableTypeFactory(module);
  }

  /**
   * The module's holder is passed through Preconditions.checkNotNull before it is returned to the
   * caller.
   */
  public static Holder<DeletableType> provideDeletableTypes(AppModule module) {
    return Preconditions.checkNotNull(module.getDeletableTypes());
  }

  @Override
  public final Holder<DeletableType> get() {
    // get uses the module captured at construction, so every get on one factory reads from that
    // same module, and a null holder surfaces as NullPointerException here.
    return provideDeletableTypes(this.module);
  }
}
