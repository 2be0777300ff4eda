/*
 * Holds the string constants shared by the configuration code: key names looked up in the loaded
 * properties, plus the system property name and default file name used to find that file.
 */
package com.selvomex.conf;

/**************************************************************************************
 * System에서 사용되는 환경설정을 관리하는 변수
 *
 **************************************************************************************/
public class Const {
    public static final String SYSTEM_INFO_LOGGER = "system.info";
    /**
     * Configuration reads the system property with this name to get the properties file name, and
     * uses FILE_ENV when that property is unset.
     */
    public static final String KEY_ENV_FILE = "app.config";
    public static final String FILE_ENV = "app-config.properties";
    public static final String KEY_CONVERT_CONFIG_NULLSTRING_IGNORE = "convert.config.NullString.ignore";
    public static final String KEY_CONVERT_CONFIG_NUMBERFORMATEXCEPTION_IGNORE = "convert.config.NumberFormatException.ignore";
    public static final String KEY_CONVERT_REQUET_NUMBERFORMATEXCEPTION_IGNORE = "convert.request.NumberFormatException.ignore";
    public static final String KEY_CONVERT_UTIL_NUMBERFORMATEXCEPTION_IGNORE = "convert.util.NumberFormatException.ignore";
    public static final String KEY_DEFAULT_DATE_FORMAT = "convert.util.DefaultDateformat";
    public static final String ENC_US7ASCII = "US7ASCII";
    public static final String SEED_DEFAULT_PATH = "seed.default.path";
    public static final String SEED_DEFAULT_SID= "seed.default.sid";

}
