package ch.valderia.la_kaisse;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "ch.valderia.la_kaisse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodStandard";
  public static final int VERSION_CODE = 10706;
  public static final String VERSION_NAME = "1.7.6";
  public static final String FLAVOR_default = "prod";
  public static final String FLAVOR_tpe = "standard";
  public static final boolean IS_EDGE_TO_EDGE_ENABLED = true;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
}
