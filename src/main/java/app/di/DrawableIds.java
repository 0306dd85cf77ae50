/*
 * Static, reassignable drawable ids for the secondary button background and the toolbar icon.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class DrawableIds {
  public static int secondaryButtonBackground = R.drawable.secondary_button_background;
  public static int toolbarIcon = R.drawable.ic_action_back_white;
}
