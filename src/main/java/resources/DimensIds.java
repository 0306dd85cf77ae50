/*
 * Publishes the details row bottom padding dimension id as a static field.
 */
package resources;

import nl.streamgroup.telesat.R;

public final class DimensIds {
  public static int detailsRowBottomPadding = R.dimen.details_row_bottom_padding;
}
