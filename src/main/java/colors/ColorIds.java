/*
 * Exposes color resource ids as public static int fields so code can name colours through them.
 * Each holds an R.color id, which must still be resolved through resources to get an actual
 * colour.
 */
package colors;

import nl.streamgroup.telesat.R;

public final class ColorIds {
  public static int buttonTextBrandColor = R.color.button_text_brand;

  public static int loginButtonTextInActive = R.color.login_button_text_inactive;

  public static int loginButtonInActive = R.color.login_button_inactive;
  public static int titleColor = R.color.title_color;
  public static int bottomBarColor = R.color.bottom_bar;
  public static int playerBackgroundOverlay = R.color.player_background_overlay;
  public static int backgroundGradientEnd = R.color.background_gradient_end;
  public static int subtitleText = R.color.subtitle_text;
}
