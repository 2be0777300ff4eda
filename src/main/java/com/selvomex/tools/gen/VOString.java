/*
 * Plain data holder. Its public String fields start as empty strings and its booleans as false,
 * and each getter returns its field unchanged.
 */
package com.selvomex.tools.gen;

public class VOString {
    /**
     * There are no setters, so callers assign these public fields directly.
     */
    public String fieldType = "";

    public String fieldTypeInitCap = "";

    public String field = "";

    public String fieldInitCap = "";

    public String fieldComment = "";

    public String fieldJdbcType = "";

    public boolean isNumeric;

    public boolean isPK;

    public String fieldObjType = "";

    public String pkName = "";

    public boolean isInsert;

    public boolean isRequired;

    public boolean isList;

    public boolean isSearch;

    public String fullField = "";

    public String getFieldType() {
        return fieldType;
    }

    public String getFieldTypeInitCap() {
        return fieldTypeInitCap;
    }

    public String getField() {
        return field;
    }

    public String getFieldInitCap() {
        return fieldInitCap;
    }

    public String getFieldComment() {
        return fieldComment;
    }

    public String getFieldObjType() {
        return fieldObjType;
    }

    public String getFieldJdbcType() {
        return fieldJdbcType;
    }

    /**
     * The boolean getters use getIsX names, so bean introspection exposes them as properties such
     * as "isInsert" and "isPK" rather than "insert" or "PK".
     */
    public boolean getIsInsert() {
        return isInsert;
    }

    public boolean getIsRequired() {
        return isRequired;
    }

    public boolean getIsList() {
        return isList;
    }

    public boolean getIsSearch() {
        return isSearch;
    }

    public boolean getIsNumeric() {
        return isNumeric;
    }

    public boolean getIsPK() {
        return isPK;
    }

    public String getFullField() {
        return fullField;
    }

    public String getPkName() {
        return pkName;
    }
}
