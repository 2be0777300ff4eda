package com.selvomex.dao;

import org.springframework.dao.DataAccessException;

/**
 * SQLMapping의 primary key가 설정되지 않았을 경우 발생하는 exception.
 *
 **/
public class PrimaryKeyNotSettedException extends DataAccessException {

    /**
     * A DataAccessException, so it is unchecked and passes through Spring DAO code without a
     * throws clause.
     */
    private static final long serialVersionUID = -2635778015475473481L;

    /**
     * Constructor.
     * @param msg exception msg
     */
    public PrimaryKeyNotSettedException(String msg) {
        super(msg);
    }
}
