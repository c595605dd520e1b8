package fr.zenberel.modules.common.config;

/**
 * Client-wide settings that every module's BuildConfig names.
 */
public final class ClientConfig {

    /**
     * Every module's BuildConfig names these constants, so renaming one breaks those builds.
     */
    public enum CustomerType { CITY }

    public enum DistanceUnit { METRIC }

    public enum TemperatureUnit { CELSIUS }

    public enum ResortArea { EU }

    private ClientConfig() {
    }
}
