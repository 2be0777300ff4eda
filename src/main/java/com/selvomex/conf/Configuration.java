package com.selvomex.conf;

import com.selvomex.util.CharSetUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**************************************************************************************
 * key_env_file에 설정 된 값에 설정 된 file명의 파일명의 properties data를 읽어들여서 이를
 * java.util.properties 개체로 만들고 properties 파일의 timestamp를 관리하여 file의 갱신이 있을 경우 이를
 * 변경한다.
 *
 **************************************************************************************/

public final class Configuration {
    /**
     * One instance per class loader. Whichever getInstance runs first decides between classpath
     * and plain-file lookup.
     */
    private static Configuration config = null;
    private final Log log = LogFactory.getLog(this.getClass());
    private Properties properties;
    private long lastModifiedDate;
    private String key_env_file;
    private boolean isClassPath = true;
    /**
     * ClassPath에서 key_env_file의 value(value를 이름으로 하는 config파일)을 읽어들인다.
      */
    private Configuration() {
        key_env_file = Const.KEY_ENV_FILE;
        load();
    }

    /**
     * key로 대응되는 file명에 해당하는 file을 읽어들인다.
     * @param key_env_file file명에 대한 실제 값을 포함하는 System Property key로 해당 key명으로
     * properties파일을 읽어들인다.
     */
    private Configuration(String key_env_file) {
        this.key_env_file = key_env_file;
        isClassPath = false;
        load();
    }

    public static Configuration getInstance() {
        if (config == null) {
            config = new Configuration();
        }

        return config;
    }

    /**
     * The argument takes effect only if no instance exists yet. Otherwise the existing instance is
     * returned unchanged.
     */
    public static Configuration getInstance(String key_env_file) {
        if (config == null) {
            config = new Configuration(key_env_file);
        }
        return config;
    }

    /**
     * key_env_file에 설정 된 값에 설정 된 file명의 파일명의 properties data를 읽어들여서 이를
     * java.util.properties 개체로 만들고 이에 대한 timestamp를 보관한다.
     */
    private void load() {
        try {
            File file = getPropertiesFile();
            loadProperties(file);
        } catch (Exception e) {
            // With null properties, every later get throws ConfigurationException("Properties is
            // NULL").
            properties = null;
            log.error(getClass(), e);
        }
    }

    /**
     * File에서 Properties를 읽어들이고 해당 File의 Timestamp를 보관한다.
     * @param file 설정 Properties File
     *
     * @throws IOException
     */
    private void loadProperties(File file) throws IOException {
            // Read into a new set first: readers keep the loaded set until this one is complete, and
            // a failed read keeps both the set and the timestamp, so the next check tries again.
            Properties loaded = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                loaded.load(fis);
                properties = loaded;
                lastModifiedDate = file.lastModified();
            } finally{
                if(fis !=null){
                    try {
                        fis.close();
                    } catch (Exception e) {
                    }
                }
            }
    }

    /**
     *
     * key_env_file의 값에의해 결정 된 properties 파일의 timestamp가 현재 보관하고 있는 내용보다 최신일 경우
     * properties를 다시 읽어들인다.
     * @throws IOException
     */
    public void loadLastModified() throws IOException {
        File file = getPropertiesFile();
        long thisFileLastModified = file.lastModified();
        // Reloads only when the file is strictly newer than the stored timestamp.
        if (thisFileLastModified > config.lastModifiedDate) {
            loadProperties(file);
        }
    }

    /**
     * properties를 담고 있는 File을 os환경변수로 설정 된 key_env_file로 부터 읽어들인다.
     * @return Properties이 저장되어 있는 File
     */
    public File getPropertiesFile() {
        // The system property named by key_env_file holds the file name. FILE_ENV is used when it
        // is unset.
        String file_name = System.getProperty(key_env_file, Const.FILE_ENV);
        File file = null;
        if (isClassPath) {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // In classpath mode the name is a resource name. A missing resource makes getResource
            // return null, and the construction load catches the resulting exception. The URL is
            // read as a URI, so an escaped space or non-ASCII name in its path is decoded.
            file = new File(URI.create(classLoader.getResource(file_name).toString()));

        }else{
            file = new File(file_name);
        }

        return file;
    }

    /**
     * key에 대응되는 설정 값을 반환한다. char.encoding이 설정되어 있으면 해당 encoding으로 변환한다.
     * @param key 환경 설정 값을 찾기 위한 key
     * @return key에 대응되는 value
     * @throws ConfigurationException
     * <ul>
     * <li>설정 파일이 로드 되지 않은경우</li>
     * <li>파라미터에 대응되는 value를 찾을 수 없는경우</li>
     * </ul>
     */
    public String get(String key) throws ConfigurationException {
        if(properties == null){
            throw new ConfigurationException("Properties is NULL");
        }
        String value = properties.getProperty(key);

        if (value == null) {
            throw new MatchedKeyNotFoundException("Not Found matched key(" + key + ").\nplease check properties");
        }
        // Surrounding whitespace is removed, so " 10 " is read as "10".
        value = value.trim();

        // Properties.load(InputStream) reads bytes as ISO 8859-1. When char.encoding is set, the
        // value goes to CharSetUtil.transfer from 8859_1 to that encoding.
        if(properties.getProperty("char.encoding") != null){
            value = CharSetUtil.transfer(value.trim() , "8859_1", properties.getProperty("char.encoding"));
        }
        return value;
    }
}
