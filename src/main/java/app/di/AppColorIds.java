/*
 * Static, reassignable resource ids for the brand colour and its text colour.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class AppColorIds {
  public static int brand = R.color.brand;
  public static int brandText = R.color.brand_text;
}
