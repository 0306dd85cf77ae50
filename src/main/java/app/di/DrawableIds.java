package app.di;

import nl.streamgroup.telesat.R;

public final class DrawableIds {
  public static int toolbarIcon = R.drawable.ic_action_back_white;
}
