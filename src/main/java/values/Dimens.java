/*
 * Keeps the resource ids of dimension values in static fields so code can refer to them in one
 * place. The fields hold ids, not pixel values.
 */
package values;

import nl.streamgroup.telesat.R;

public final class Dimens {
  /** A float dimen: width over height of a poster. */
  public static int posterRatio = R.dimen.poster_ratio;
  public static int paddingDefault = R.dimen.padding_default;
  public static int labelIconSize = R.dimen.label_icon_size;

  public static int landscapeRatio = R.dimen.landscape_ratio;

  public static int portraitRatio = R.dimen.portrait_ratio;

  public static int tileRatio = R.dimen.tile_ratio;
}
