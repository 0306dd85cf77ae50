package app.di;

import nl.streamgroup.telesat.R;

public final class LayoutIds2 {
  public static int detailsView = R.layout.details_view;
}
