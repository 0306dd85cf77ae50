/*
 * Holds layout, style and integer resource ids in public static int fields so other code can refer
 * to them by field name. Six fields are set to fixed numeric literals, and the rest copy values
 * from R.layout, R.style or R.integer when the class is initialized. No field is final, so any
 * code can reassign one and every later reader sees the new value.
 */
package app.di;

import nl.streamgroup.telesat.R;

public final class LayoutIds {
  /**
   * The literal fields keep exactly these numbers whatever R holds. Because they are not final
   * they are not constant expressions, so none of them can be used as a switch case label.
   */
  public static int layout7f0b0012 = 2131427346;
  
  public static int layout7f0b0015 = 2131427349;
  
  public static int layout7f0b0016 = 2131427350;
  
  public static int layout7f0b003b = 2131427387;
  
  public static int layout7f0b003e = 2131427390;
  
  public static int layout7f0b005c = 2131427420;

  public static int downloadDeleteDialog = R.layout.download_delete_dialog;

  public static int signUpDialog = R.layout.sign_up_dialog;

  public static int assetDialog = R.layout.asset_dialog;

  public static int editTextDialog = R.layout.edit_text_dialog;

  public static int pollDialog = R.layout.poll_dialog;

  public static int activityPlayer = R.layout.activity_player;

  public static int assetRowView = R.layout.asset_row_view;

  public static int landscapeAsset = R.layout.landscape_asset;

  public static int portraitAsset = R.layout.portrait_asset;

  /**
   * landscapeAssetText and portraitAssetText hold style ids and assetRowColumns holds an integer
   * resource id, although they sit among layout ids, so inflating them as layouts would not match
   * their kind.
   */
  public static int landscapeAssetText = R.style.LandscapeAssetText;

  public static int portraitAssetText = R.style.PortraitAssetText;

  public static int discoveryRow = R.layout.discovery_row;

  public static int featuredRow = R.layout.featured_row;

  public static int assetRowColumns = R.integer.asset_row_columns;
  public static int activityMain = R.layout.activity_main;

  public static int settingsFragment = R.layout.settings_fragment;

  public static int activityLogin = R.layout.activity_login;

  public static int activitySmsLogin = R.layout.activity_sms_login;

  public static int smsLoginMsisdnFragment = R.layout.sms_login_msisdn_activity_layout;

  public static int smsLoginCodeFragment = R.layout.sms_login_code_activity_layout;

  public static int detailsView = R.layout.details_view;
  public static int seasonSelector = R.layout.season_selector;
  public static int assetRow = R.layout.asset_row;
}
