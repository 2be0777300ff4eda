/*
 * Looks up a named bean in the Spring root web context registered on a servlet context.
 */
package com.selvomex.util;

import javax.servlet.ServletContext;

import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class ContextUtil {

    /**
     * ContextLoaderListener를 통해 Spring이 Application 실행시 선언된 bean을 얻음
     */
    public static Object getBean(ServletContext servletContext, String beanName) {
        // Null when no root context was registered, in which case getBean below throws
        // NullPointerException.
        WebApplicationContext ac =
                WebApplicationContextUtils.getWebApplicationContext(servletContext);
        return ac.getBean(beanName);
    }
}
