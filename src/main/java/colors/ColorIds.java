package colors;

import nl.streamgroup.telesat.R;

public final class ColorIds {
  public static int buttonTextBrandColor = R.color.button_text_brand;

  public static int loginButtonTextInActive = R.color.login_button_text_inactive;

  public static int loginButtonInActive = R.color.login_button_inactive;
}
