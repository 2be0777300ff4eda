/*
 * Base class giving each subclass a logger named after its runtime class.
 */
package com.selvomex.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BaseMgrImpl {
    protected final Log log = LogFactory.getLog(getClass());
}
