/*
 * Holds three theme attribute ids as public static fields, for resolving against a theme.
 */
package design;

import nl.streamgroup.telesat.R;

public final class AttrIds {
  public static int fontHighlighted = R.attr.fontHighlighted;
  public static int fontRegular = R.attr.fontRegular;
  public static int buttonAllCaps = R.attr.buttonAllCaps;
}
