/*
 * Maps one String column through XdbUtil: values read from result sets and callable statements
 * pass through decPassport, and String parameters pass through encPassport before being bound with
 * setString. iBATIS calls these methods for mapped columns or parameters that use this handler.
 */
package com.selvomex.orm.ibatis;

import com.ibatis.sqlmap.engine.type.BaseTypeHandler;
import com.ibatis.sqlmap.engine.type.TypeHandler;
import com.selvomex.util.XdbUtil;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PassportCryptHandler extends BaseTypeHandler implements TypeHandler {

	public Object getResult(ResultSet resultSet, String columnName) throws SQLException {
		Object object = resultSet.getString(columnName);
		// getString yields null for SQL NULL, so the instanceof check skips decPassport then, and
		// wasNull below returns null.
		if (object instanceof String) {
			object = XdbUtil.decPassport((String) object);
		}

		// wasNull reports on the last column read, so it must follow getString with no other read
		// in between.
		if (resultSet.wasNull()) {
			return null;
		} else {
			return object;
		}
	}

	public Object getResult(ResultSet resultSet, int columnIndex) throws SQLException {
		Object object = resultSet.getString(columnIndex);
		if (object instanceof String) {
			object = XdbUtil.decPassport((String) object);
		}

		if (resultSet.wasNull()) {
			return null;
		} else {
			return object;
		}
	}

	public Object getResult(CallableStatement callableStatement, int columnIndex) throws SQLException {
		Object object = callableStatement.getString(columnIndex);
		if (object instanceof String) {
			object = XdbUtil.decPassport((String) object);
		}
		if (callableStatement.wasNull()) {
			return null;
		} else {
			return object;
		}
	}

	public void setParameter(PreparedStatement preparedStatement, int index, Object parameter, String jdbcType)
			throws SQLException {
		// A null parameter skips encPassport and is bound as null through setString.
		if (parameter instanceof String) {
			parameter = XdbUtil.encPassport((String) parameter);
		}
		preparedStatement.setString(index, (String) parameter);
	}

	/**
	 * Returns the text unchanged, without decPassport.
	 */
	public Object valueOf(String str) {
		return str;
	}
}
