/*
 * Static, reassignable drawable id for the download notification icon.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class Drawables {
  public static int icDownloadNotification = R.drawable.ic_download_notification;
}
