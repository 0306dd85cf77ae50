package app.di;

import nl.streamgroup.telesat.R;

public final class DrawableIds {
  public static int secondaryButtonBackground = R.drawable.secondary_button_background;
}
