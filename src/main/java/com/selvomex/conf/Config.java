package com.selvomex.conf;

import com.selvomex.util.BooleanUtil;
import com.selvomex.util.TextUtil;

/**************************************************************************************
 * 사용자의 Configuration값을 읽어 오기위한 util class
 *
 **************************************************************************************/

public class Config {
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value가 없는 경우 convert.config.NullString.ignore 를
     * 설정에 따라(true: "", false : Exception 발생)
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 공백("")으로 반환
     * @exception ConfigurationException
     * <ul>
     *  <li>설정 파일을 로드 하지 못한경우</li>
     *  <li>설정 파일에서 key에 대응 되는 value가 없는 경우로 convert.config.NullString.ignore = false 설정시</li>
     * </ul>
     * @throws ConfigurationException
     */
    public static String get(String key) throws ConfigurationException{
        // Each call uses the one shared Configuration, so every lookup sees the same loaded file.
        Configuration configuration = Configuration.getInstance();
        // Starts as the empty string, which is what is returned when a missing key is tolerated.
        String value = "";
        try{
            // Only a missing key is handled here. An unloaded file raises a plain
            // ConfigurationException, which always propagates.
            value = configuration.get(key);
        }catch(MatchedKeyNotFoundException e){
            // The flag is read through the same lookup, so if the flag key itself is absent, that
            // MatchedKeyNotFoundException escapes instead. Only a flag that converts to true
            // suppresses the original.
            if(BooleanUtil.toBoolean(configuration.get(Const.KEY_CONVERT_CONFIG_NULLSTRING_IGNORE)) !=true){
                throw e;
            }
        }
        return value;
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value가 없는 경우 def_data에 설정된 값을 반환
     * @param key 환경 설정 값을 찾기 위한 key
     * @param def_data 환경 설정 값에서 key에 해당하는 value를 찾을 수 없는 경우 반환 값
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 def_data에 설정된 값으로 반환
     */
    public static String get(String key, String def_data) {
        Configuration configuration = Configuration.getInstance();
        String value = "";
        try {
            // Any failure, including an unloaded file, yields def_data.
            value = configuration.get(key);
        } catch (Exception e) {
            value = def_data;
            }
        return value;
    }

    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 ','로 구분하여 String배열로 반환한다.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 null 반환
     */

    public static String[] getArray(String key){
        return getArray(key, ",");
    }

    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 delimeter 구분하여 String배열로 반환한다.
     * @param key 환경 설정 값을 찾기 위한 key
     * @param delimeter 배열로 반환하여 값을 구분지을 구분자.
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 null 반환
     */

    public static String[] getArray(String key, String delimeter){
        Configuration configuration = Configuration.getInstance();
        String[] values = null;
        try {
            // On any lookup or split failure the result stays null, never an empty array.
            values = TextUtil.split(configuration.get(key), delimeter);
        } catch (Exception e) {
        }

        return values;
    }

    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 및 double로 변환이 불가능 한 경우 Exception 발생
     * @throws ConfigurationException
     * throws ConfigurationException
     * <ul>
     *  <li>설정 파일에서 key에 대응 되는 value가 없는 경우로 convert.config.NullString.ignore = false 설정시</li>
     *  <li>double로 변환이 불가능 한 경우로 convert.config.NumberFormatException.ignore = false 설정시</li>
     * </ul>
     */
    public static int getInt(String key) throws ConfigurationException {
        // The cast drops the fraction toward zero: "3.9" gives 3 and "-3.9" gives -3. Values
        // beyond the int range saturate at Integer.MIN_VALUE or MAX_VALUE. A tolerated failure
        // gives 0.
        return (int) Config.getDouble(key);
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @param def_data key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 경우 반환 값
     * @return key에 대응되는 value / 환경 설정 파일에서 key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 형태(hello 등)일 경우 def_data 값을 반환
     */

    public static int getInt(String key , int def_data) {
        return (int) Config.getDouble(key , def_data);
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 및 double로 변환이 불가능 한 경우 Exception 발생
     * @throws ConfigurationException
     * throws ConfigurationException
     * <ul>
     *  <li>설정 파일에서 key에 대응 되는 value가 없는 경우로 convert.config.NullString.ignore = false 설정시</li>
     *  <li>double로 변환이 불가능 한 경우로 convert.config.NumberFormatException.ignore = false 설정시</li>
     * </ul>
     */

    public static long getLong(String key) throws ConfigurationException {
        // The fraction is truncated the same way. Integers above 2^53 may already have lost
        // precision in the double step.
        return (long) Config.getDouble(key);
    }

    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     *
     * @param key      환경 설정 값을 찾기 위한 key
     * @param def_data key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 경우 반환 값
     * @return key에 대응되는 value / 환경 설정 파일에서 key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 형태(hello 등)일 경우 def_data 값을 반환
     */

    public static long getLong(String key, long def_data) {
        return (long) Config.getDouble(key, def_data);
    }

       /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 및 double로 변환이 불가능 한 경우 Exception 발생
     * @throws ConfigurationException
     * throws ConfigurationException
     * <ul>
     *  <li>설정 파일에서 key에 대응 되는 value가 없는 경우로 convert.config.NullString.ignore = false 설정시</li>
     *  <li>double로 변환이 불가능 한 경우로 convert.config.NumberFormatException.ignore = false 설정시</li>
     * </ul>
     */
    public static float getFloat(String key) throws ConfigurationException{
        // Narrowed from double, so digits beyond float precision are rounded away.
        return (float) Config.getDouble(key);
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @param def_data key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 경우 반환 값
     * @return key에 대응되는 value / 환경 설정 파일에서 key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 형태(hello 등)일 경우 def_data 값을 반환
     */

    public static float getFloat(String key , float def_data) {
        return (float) Config.getDouble(key , def_data);
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 및 double로 변환이 불가능 한 경우 Exception 발생
     * @throws ConfigurationException
     * throws ConfigurationException
     * <ul>
     *  <li>설정 파일에서 key에 대응 되는 value가 없는 경우로 convert.config.NullString.ignore = false 설정시</li>
     *  <li>double로 변환이 불가능 한 경우로 convert.config.NumberFormatException.ignore = false 설정시</li>
     * </ul>
     */
    public static double getDouble(String key) throws ConfigurationException {
        // Stays 0 when a missing key or bad number is tolerated by its flag.
        double value = 0;
        Configuration configuration = Configuration.getInstance();
        try {
            // The value arrives trimmed, and exponent forms parse: "1e3" gives 1000.0.
            value = Double.parseDouble(configuration.get(key));
        } catch (NumberFormatException e) {
            // The flag lookup can itself throw MatchedKeyNotFoundException when the flag key is
            // absent.
            if (BooleanUtil.toBoolean(configuration
                    .get(Const.KEY_CONVERT_CONFIG_NUMBERFORMATEXCEPTION_IGNORE)) != true) {
                throw e;
            }
        } catch (MatchedKeyNotFoundException e) {
            if (BooleanUtil.toBoolean(configuration.get(Const.KEY_CONVERT_CONFIG_NULLSTRING_IGNORE)) != true) {
                throw e;
            }
        }
        return value;
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 value 를 double로 변환하여 반환.
     * @param key 환경 설정 값을 찾기 위한 key
     * @param def_data key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 경우 반환 값
     * @return key에 대응되는 value / 환경 설정 파일에서 key에 대응 되는 value가 없거나 숫자로 변환이 불가능한 형태(hello 등)일 경우 def_data 값을 반환
     */

    public static double getDouble(String key , double def_data) {
        double value = 0;
        Configuration configuration = Configuration.getInstance();
        try {
            // Any failure, including an unloaded file or a non-numeric value such as "hello",
            // yields def_data.
            value = Double.parseDouble(configuration.get(key));
        } catch (Exception e) {
            value = def_data;
            }
        return value;
    }

    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 값을 boolean 으로 변환하여 반환한다.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 및 boolean으로 변환이 불가능 한 경우는 false를 반환한다.
     * @throws ConfigurationException 설정 파일을 로드 하지 못한경우
     */
    public static boolean getBoolean(String key) throws ConfigurationException {
        Configuration configuration = Configuration.getInstance();
        boolean value = false;
        try {
            // Only "true", in any case, gives true. Any other present value gives false without
            // error. An unloaded file still throws.
            value = Boolean.parseBoolean(configuration.get(key));
        } catch (MatchedKeyNotFoundException e) {
            // key가 없으면 false 반환
        }
        return value;
    }
    /**
     * OS환경변수에 설정된 key_env_file에 설정 된 properties파일을 읽어들인다.
     * 환경 설정파일에서 key에 대응 되는 값을 boolean 으로 변환하여 반환한다.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return 환경 설정 값의 value, 환경 설정 파일에서 key에 해당하는 value가 존재하지 않는 경우 def_data를 반환한다.
     */

    public static boolean getBoolean(String key, boolean def_data) {
        Configuration configuration = Configuration.getInstance();
        boolean value = def_data;
        try {
            // def_data is kept only when the lookup throws. A present value other than "true"
            // gives false, not def_data.
            value = Boolean.parseBoolean(configuration.get(key));
        } catch (Exception e) {
        }
        return value;
    }

}
