/*
 * Holds the platform's fade-in and fade-out animations as reassignable static resource ids.
 */
package app.di;

public final class AnimRes {
  public static int enter = android.R.anim.fade_in;
  public static int exit = android.R.anim.fade_out;
}
