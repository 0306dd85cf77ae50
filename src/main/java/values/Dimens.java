package values;

import nl.streamgroup.telesat.R;

public final class Dimens {
  /** A float dimen: width over height of a poster. */
  public static int posterRatio = R.dimen.poster_ratio;
}
