package fr.zenberel.modules.inform;

import fr.zenberel.modules.common.config.ClientConfig;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "fr.zenberel.modules.inform";

    public static final boolean DEBUG = false;

    public static final Integer APP_ID = Integer.valueOf(7483);

    public static final String BUILD_TYPE = "release";

    public static final String ZENBEREL_ROOT_URL = "https://backend.example/platform/api";

    public static final ClientConfig.CustomerType CUSTOMER_TYPE = ClientConfig.CustomerType.CITY;

    public static final ClientConfig.DistanceUnit DEFAULT_DISTANCE_UNIT = ClientConfig.DistanceUnit.METRIC;

    public static final ClientConfig.TemperatureUnit DEFAULT_TEMPERATURE_UNIT = ClientConfig.TemperatureUnit.CELSIUS;

    public static final Integer PARENT_APP_ID = Integer.valueOf(0);

    public static final Boolean SKIPLUS_BACKGROUND_TRACKING_ENABLED = false;

    public static final ClientConfig.ResortArea SKIPLUS_RESORT_AREA = ClientConfig.ResortArea.EU;

    public static final Integer SKIPLUS_RESORT_ID = PARENT_APP_ID;
}
