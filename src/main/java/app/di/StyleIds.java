/*
 * Static, reassignable style ids for the landscape dialog, the credit text and the season tabs.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class StyleIds {
  public static int landscapeDialog = R.style.LandscapeDialog;
  public static int creditText = R.style.CreditText;
  public static int seasonTab = R.style.SeasonTab;
}
