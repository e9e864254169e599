package config;

/**
 * The app's settings object. Preview holds one (Preview.appConfig) and Theme1 reads it while building
 * the feed address; no member of it is used yet.
 */
public class AppConfig {
}
