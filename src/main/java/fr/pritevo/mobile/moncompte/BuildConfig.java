package fr.pritevo.mobile.moncompte;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "fr.pritevo.mobile.moncompte";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 280;
  public static final String VERSION_NAME = "2.8.0";
}
