package com.selvomex.util;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

public class BeanUtil {
    /**
     * Bean에 null값을 가진 String Filed를 공백으로 바꾼다
     * 
     * @param bean Object
     */
    public static void fixNull(Object bean) {
        fixNull(bean, "");
    }

    /**
     * Bean에 null값을 가진 String Filed를 지정한 값으로 바꾼다
     * 
     * @param bean Object
     * @param value Object
     */
    public static void fixNull(Object bean, String value) {
        try {
            // describe also returns "class". Any exception ends the whole loop silently, so the
            // properties after it are left as they were.
            String[] keys = BeanUtils.describe(bean).keySet().toArray(new String[0]);

            for (int i = 0; i < keys.length; i++) {
                // Only properties declared exactly as String and currently null are replaced.
                if (PropertyUtils.getPropertyType(bean, keys[i])
                        .getName()
                        .equals("java.lang.String")
                        && PropertyUtils.getSimpleProperty(bean, keys[i]) == null) {
                    PropertyUtils.setSimpleProperty(bean, keys[i], value);
                }
            }
        } catch (Exception e) { // NoSuchMethodException
        }
    }

    /**
     * class가 날자관련 클래스인지 검사
     * 
     * @param clazz Class
     * @return boolean
     */
    public static boolean isDate(Class clazz) {
        boolean value = false;

        // Exact class match. Other subclasses of java.util.Date give false.
        if (clazz == java.util.Date.class) {
            value = true;
        } else if (clazz == java.sql.Date.class) {
            value = true;
        } else if (clazz == java.sql.Timestamp.class) {
            value = true;
        }

        return value;
    }

    /**
     * class가 숫자 클래스인지 검사
     * 
     * @param clazz Class
     * @return boolean
     */
    public static boolean isNumeric(Class clazz) {
        boolean value = false;
        // Only the primitives int, float, long and double count. Wrappers such as Integer, and
        // short or byte, give false.
        if (clazz == Integer.TYPE) {
            value = true;
        } else if (clazz == Float.TYPE) {
            value = true;
        } else if (clazz == Long.TYPE) {
            value = true;
        } else if (clazz == Double.TYPE) {
            value = true;
        }

        return value;
    }

    /**
     * 변수 bean의 property에 value를 할당할수 있는지 검사
     * 
     * @param bean Object
     * @param name String
     * @param value Object
     * @return boolean
     */
    public static boolean isWriteablePropertyValue(final Object bean, final String name,
            final Object value) {
        boolean isWriteable = true;

        try {
            // An empty string cannot become a primitive number, so it reports false. A reflection
            // failure counts as writable.
            if (isNumeric(PropertyUtils.getPropertyType(bean, name))) {
                if (value instanceof String && ((String) value).equals("")) {
                    isWriteable = false;
                }
            }
        } catch (IllegalAccessException e) {
            isWriteable = true;
        } catch (InvocationTargetException e) {
            isWriteable = true;
        } catch (NoSuchMethodException e) {
            isWriteable = true;
        }

        return isWriteable;
    }

    /**
     * 변수 length 수만큼의 componentType array를 생성
     * 
     * @param componentType Class
     * @param length int
     * @return Object
     * @throws Exception
     */
    public static Object array(Class componentType, int length) throws Exception {
        // Each slot holds a new no-argument instance, so componentType needs an accessible
        // no-argument constructor. Length 0 gives an empty array.
        Object array = Array.newInstance(componentType, length);

        for (int i = 0; i < length; i++) {
            Array.set(array, i, componentType.newInstance());
        }

        return array;
    }
}
