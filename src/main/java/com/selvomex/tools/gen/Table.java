/*
 * Holds one table for code generation: its name, its columns as Field objects and its key columns
 * as PK objects, with getJavaTableName deriving a Java name from the table name through GenUtil.
 * Field and PK are inner classes, so each instance is created from a Table, as table.new Field().
 * A Field's pk flag is set separately from the PK array, and nothing here keeps the two in step.
 */
package com.selvomex.tools.gen;

/**
 * 코드를 생성할 테이블 정보: 테이블명, 컬럼(Field), Primary Key(PK).
 */
public class Table {

	private String tableName;
	/**
	 * The arrays are stored as given and stay null until they are set.
	 */
	private Field[] fields;
	private PK[] pks;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * 예: USER_INFO 는 UserInfo
	 */
	public String getJavaTableName() {
		// tableName must be set first, since it is passed straight to GenUtil.
		return GenUtil.convertTableName(tableName);
	}

	public Field[] getFields() {
		return fields;
	}

	public void setFields(Field[] fields) {
		this.fields = fields;
	}

	public PK[] getPks() {
		return pks;
	}

	public void setPks(PK[] pks) {
		this.pks = pks;
	}

	/**
	 * 컬럼 정보
	 */
	public class Field {
		private String fieldName;
		private int fieldType;
		private String fieldTypeString;
		private int fieldTypeSize;
		private int fieldDecimal;
		private String fieldRemark;
		private boolean pk;

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public int getFieldType() {
			return fieldType;
		}

		public void setFieldType(int fieldType) {
			this.fieldType = fieldType;
		}

		public void setFieldTypeString(String fieldTypeString) {
			this.fieldTypeString = fieldTypeString;
		}

		public int getFieldTypeSize() {
			return fieldTypeSize;
		}

		public void setFieldTypeSize(int fieldTypeSize) {
			this.fieldTypeSize = fieldTypeSize;
		}

		public int getFieldDecimal() {
			return fieldDecimal;
		}

		public void setFieldDecimal(int fieldDecimal) {
			this.fieldDecimal = fieldDecimal;
		}

		public String getFieldRemark() {
			return fieldRemark;
		}

		public void setFieldRemark(String fieldRemark) {
			this.fieldRemark = fieldRemark;
		}

		public boolean isPK() {
			return pk;
		}

		public void setPK(boolean pk) {
			this.pk = pk;
		}
	}

	/**
	 * Primary Key 컬럼 정보
	 */
	public class PK {
		private String fieldName;
		private String pkName;

		public String getFieldName() {
			return fieldName;
		}

		public void setFieldName(String fieldName) {
			this.fieldName = fieldName;
		}

		public String getPkName() {
			return pkName;
		}

		public void setPkName(String pkName) {
			this.pkName = pkName;
		}
	}
}
