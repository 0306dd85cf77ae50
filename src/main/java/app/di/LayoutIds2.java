package app.di;

import nl.streamgroup.telesat.R;

public final class LayoutIds2 {
  public static int detailsView = R.layout.details_view;
  public static int seasonSelector = R.layout.season_selector;
  public static int assetRow = R.layout.asset_row;
}
