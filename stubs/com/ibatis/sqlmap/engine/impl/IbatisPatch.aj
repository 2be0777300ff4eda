package com.ibatis.sqlmap.engine.impl;

import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.StatementScope;

import java.sql.SQLException;

/**
 * Stand-in for the patched iBATIS 2.3.4 that no registry serves: woven into the real
 * ibatis-sqlmap at build time, it adds only the members this project calls.
 * SqlMapExecutorDelegate keeps the caller's app, DAO method and biz method names
 * (set by BaseDao); NestedSQLException carries the SQL of the statement that failed
 * (read by CommonLog4j).
 */
public aspect IbatisPatch {

    public String SqlMapExecutorDelegate.app_name;
    public String SqlMapExecutorDelegate.method_name;
    public String SqlMapExecutorDelegate.biz_name;

    public void SqlMapExecutorDelegate.setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void SqlMapExecutorDelegate.setMethod_name(String method_name) {
        this.method_name = method_name;
    }

    public void SqlMapExecutorDelegate.setBiz_name(String biz_name) {
        this.biz_name = biz_name;
    }

    private String NestedSQLException.sql;

    public String NestedSQLException.getSql() {
        return sql;
    }

    after(MappedStatement statement, StatementScope scope, Object parameter) throwing (SQLException e) :
            execution(* MappedStatement+.execute*(StatementScope, *, Object, ..))
            && this(statement) && args(scope, *, parameter, ..) {
        if (e instanceof NestedSQLException && ((NestedSQLException) e).sql == null) {
            ((NestedSQLException) e).sql = statement.getSql().getSql(scope, parameter);
        }
    }
}
