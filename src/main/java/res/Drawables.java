/*
 * Publishes the tile background drawable's resource id as a static field.
 */
package res;

import nl.streamgroup.telesat.R;

public final class Drawables {
  public static int tileBackground = R.drawable.tile_background;
}
