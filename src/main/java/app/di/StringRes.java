/*
 * Static, reassignable string ids for the phone number fallback and its prefix.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class StringRes {
  public static int phoneNumberFallback = R.string.sms_phone_number_dots;
  public static int phoneNumberPrefix = R.string.phone_number_format;
}
