package de.caldaria.android.warema;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "de.caldaria.android.warema.smart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "waremaSmart";
  public static final int VERSION_CODE = 202508180;
  public static final String VERSION_NAME = "1.3.3";
  // Fields from product flavor: smart
  public static final String FLAVOR_mode = "smart";
  // Fields from product flavor: warema
  public static final String FLAVOR_branding = "warema";
}
