/*
 * Stateless static helpers for the generator. They turn underscore-separated database names into
 * CamelCase and map java.sql.Types codes to Java and JDBC type names. They also build a select
 * statement for a Table with an optional Oracle index hint, and replace substrings literally.
 * Apart from the two replaceString overloads, the methods do not call each other.
 */
package com.selvomex.tools.gen;

import java.util.StringTokenizer;

public class GenUtil  {
	
	/**
	 * Index options for getSqlString: no hint, or a descending or ascending hint on the first
	 * primary key's constraint.
	 */
	public static final int SQL_INDEX_NONE = 0;
	public static final int SQL_ORACLE_INDEX_DESC = 1;
	public static final int SQL_ORACLE_INDEX_ASC = 2;
	

	/**
	 * Each underscore-separated token gets its first letter upper-cased and the rest lower-cased,
	 * so ORDER_ITEM becomes OrderItem. StringTokenizer skips empty tokens, so A__B gives AB.
	 */
	public static String convertTableName(String dbTableName) {
		if (dbTableName == null || dbTableName.equals("")) {
			return "";
		}
		StringTokenizer st = new StringTokenizer(dbTableName, "_");
		String tableName = "";
		while(st.hasMoreTokens()) {
			String part = st.nextToken();
			tableName = tableName + part.substring(0,1).toUpperCase() + part.substring(1).toLowerCase();				
		}
		return tableName;
	}
	
	/**
	 * Needs a non-empty string, since substring(0, 1) requires at least one character;
	 * toFirstCharLower has the same precondition.
	 */
	public static String toFirstCharUpper(String str) {
		return str.substring(0, 1).toUpperCase() + str.substring(1);
	}
	
	public static String toFirstCharLower(String str) {
		return str.substring(0, 1).toLowerCase() + str.substring(1);
	}

	/**
	 * NUMERIC and DECIMAL become double when digits is above zero and long otherwise, whatever the
	 * size: (NUMERIC, 10, 2) gives double and (NUMERIC, 5, 0) gives long. Every date or time code
	 * gives Timestamp, OTHER gives Clob, and any unlisted code gives Object.
	 */
	public static String getJavaDataType(int fieldType, int columnSize, int digits)
	{
				String type = "Object";
				switch (fieldType) 
				{
					case java.sql.Types.NUMERIC:
						if ( digits > 0)
						{
						    type = "double";
						} else {
						    if( columnSize > 9 )
						    {
						        type = "long";            
						    } else {
						        type = "long";
						    }
						}
						break;
					case java.sql.Types.DECIMAL:
										if ( digits > 0)
										{
										    type = "double";
										} else {
										    if( columnSize >= 9 )
										    {
										        type = "long";            
										    } else {
										        type = "long";
										    }
										}
										break;
					case java.sql.Types.INTEGER:
						type = "int";
						break;
					case java.sql.Types.CHAR:
					case java.sql.Types.VARCHAR:
						type = "String";
						break;
					case java.sql.Types.FLOAT:
						type = "float";
						break;
					case java.sql.Types.DOUBLE:
						type = "double";
						break;					
					case java.sql.Types.LONGVARCHAR:
						type = "String";
						break;
					case java.sql.Types.DATE:
					    type = "Timestamp";
					    break;
					case java.sql.Types.TIME:
					    type = "Timestamp";
					    break;
					case java.sql.Types.TIMESTAMP:
						type = "Timestamp";
						break;
					// LOB
					case java.sql.Types.CLOB:
					    type = "Clob";
					    break;
					case java.sql.Types.BLOB:
					    type = "Blob";
					    break;
					case java.sql.Types.OTHER:
					    type ="Clob";
					    break;
				}
				return type;
	}
	
	public static boolean isNumeric(int fieldType)
	{
				boolean flag = false;
				switch(fieldType)
				{
					case java.sql.Types.NUMERIC:
					case java.sql.Types.DECIMAL:
					case java.sql.Types.INTEGER:
					case java.sql.Types.FLOAT:
					case java.sql.Types.DOUBLE:
						flag = true;
						break;
					default:
						break;
				}
				return flag;
	}
	
	/**
	 * Turns the primitive names produced by getJavaDataType into wrapper names, for example long
	 * into Long; other names such as String or Timestamp come back unchanged.
	 */
	public static String toNumericObjectType(String type)
	{
	    if(type.equals("int"))
	    {
	        return "Integer";
	    }
	    else if(type.equals("long"))
	    {
	        return "Long";
	    }
	    else if(type.equals("float"))
	    {
	        return "Float";
	    }
	    else if(type.equals("double"))
	    {
	        return "Double";
	    }
	    else
	        return type;
	    
	}
	
	public static String getSqlString(Table table, int indexOption)
	{
	    boolean hasPK = true;
	    Table.PK[] pks = table.getPks();
	    if(pks == null || pks.length<1){
	        hasPK = false;
	    }
	    
	    String tableName = table.getTableName();
	    StringBuffer sql = new StringBuffer(" select ");
	    
	    switch(indexOption){
	    case GenUtil.SQL_INDEX_NONE: sql.append(" "); break;
	    case GenUtil.SQL_ORACLE_INDEX_DESC: 
	        if (hasPK) sql.append("/*+ INDEX_DESC(").append(tableName+" ").append(pks[0].getPkName()).append(") */ ");	       
	        break;
	    case GenUtil.SQL_ORACLE_INDEX_ASC: 
	        if (hasPK) sql.append("/*+ INDEX_ASC(").append(tableName+" ").append(pks[0].getPkName()).append(") */ "); break;
	    }
	    
	    Table.Field[] fields = table.getFields();
	    for(int i = 0;i<fields.length;i++){
	        if(i!=0) sql.append(", ");
	        sql.append(fields[i].getFieldName());
	    }  
	    sql.append(" from ").append(tableName);
	    return sql.toString();
	}
	
	public static String replaceString(String word, String fromStr, String toStr)
		throws Exception{
		return replaceString(word,fromStr,toStr,true);
	}
	
	/**
	 * Replaces non-overlapping matches from left to right while copying unmatched text from the
	 * original word, so (aXbX, X, -) gives a-b-. Case-insensitive mode matches on upper-cased
	 * copies, so (aXbx, x, -, false) also gives a-b-. An empty word returns before fromStr and
	 * toStr are checked for null.
	 */
	public static String replaceString(String word, String fromStr, String toStr, boolean caseSensitive)
		throws Exception {
		if (word == null)
			throw new Exception("Parameter 'word' can not be null.");
		if (word.equals(""))
			return "";
		if (fromStr == null)
			throw new Exception("Parameter 'fromStr' can not be null.");
		if (toStr == null)
			throw new Exception("Parameter 'toStr' can not be null.");

		StringBuffer result = new StringBuffer(100);
		int start = 0;
		int hit = 0;

		if (caseSensitive) {
			while ((hit = word.indexOf(fromStr, start)) != -1) {
				result.append(word.substring(start, hit)).append(toStr);
				start = hit + fromStr.length();
			}
		} else {
			String strUpper = word.toUpperCase();
			String searchUpper = fromStr.toUpperCase();
			while ((hit = strUpper.indexOf(searchUpper, start)) != -1) {
				result.append(word.substring(start, hit)).append(toStr);
				start = hit + fromStr.length();
			}
		}

		result.append(word.substring(start));

		return result.toString();
	}
	
/**
 * Every numeric code maps to NUMERIC, and any code not listed falls back to VARCHAR.
 */
public static String getJdbcDataType(int fieldType) 
{
			String jdbctype = "VARCHAR";
			switch (fieldType) 
			{
				case java.sql.Types.NUMERIC:
				case java.sql.Types.DECIMAL:
				case java.sql.Types.INTEGER:
				case java.sql.Types.FLOAT:
				case java.sql.Types.DOUBLE:				
					jdbctype = "NUMERIC";
					break;				
				case java.sql.Types.CHAR:
				case java.sql.Types.VARCHAR:
					jdbctype = "VARCHAR";
					break;					
				case java.sql.Types.LONGVARCHAR: jdbctype = "LONGVARCHAR"; break;
				case java.sql.Types.DATE:
				    jdbctype = "DATE";
				    break;
				case java.sql.Types.TIME:
				    jdbctype = "TIME";
				    break;
				case java.sql.Types.TIMESTAMP:
					jdbctype = "TIMESTAMP";
					break;
				// LOB
				case java.sql.Types.CLOB:
				    jdbctype = "CLOB";
				    break;
				case java.sql.Types.BLOB:
				    jdbctype = "BLOB";
				    break;
				case java.sql.Types.OTHER:
				    jdbctype ="CLOB";
				    break;
			}
			return jdbctype;
		}	
}
