package com.norriria.datacol.config;

public class ServerLinks {

    public static final String ENV_QA = "https://qa.service.example/Service/";
    public static final String ENV_PRODUCTION = "https://prod.service.example/Service/";
    public static final String ENV_LOCAL = "http://192.168.1.11:45457/";
    /**
     * Each base ends in a slash because the paths below are appended without one. The system
     * property datacol.server points the app at another backend.
     */
    public static final String ENV_ENGAGED = System.getProperty("datacol.server", ENV_PRODUCTION);

    /**
     * Every endpoint uses ENV_ENGAGED, which is ENV_PRODUCTION unless datacol.server is set.
     */
    public static final String LOGIN = ENV_ENGAGED + "api/admin/login";
    public static final String DATA_UPLOAD = ENV_ENGAGED + "api/sales/create";
    public static final String UPDATE_STATUS = ENV_ENGAGED + "api/sync/status";
    public static final String IMAGE_UPLOAD = ENV_ENGAGED + "api/media/upload/images";
    public static final String GET_AMENITIES = ENV_ENGAGED + "api/sales/getAmenities";
}
