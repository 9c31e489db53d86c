package uk.prisavik.uk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
