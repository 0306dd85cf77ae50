/*
 * Exposes the id of the is_tablet boolean resource as a static field.
 */
package app.prefs;

import nl.streamgroup.telesat.R;

public final class AssetLabels {
  public static int isTablet = R.bool.is_tablet;
}
