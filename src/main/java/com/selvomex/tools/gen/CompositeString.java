/*
 * Plain holder of per-table string values and one flag. Every field is public and also readable
 * through a matching getter, the boolean one through getDblink. No method here sets or computes a
 * value, so whatever code fills an instance decides its entire contents.
 */
package com.selvomex.tools.gen;

public class CompositeString {

	public String tableName ;
	public String tableVarName ;
	/**
	 * The getter returns this same array rather than a copy, so changes made through it reach this
	 * object.
	 */
	public String[] idgenMethod ;
	public String pkSigniture ;
	public String pkSignitureVar ;
	public String pkWhereStmt ;
	public String idGen ;
	public String genRetryCount ;

	public String genOption ;
	public String component ;
	public String related ;

	//<<<<<<<<<<<WHERE CLAUSE

	public String wherecond ;

	//>>>>>>>>>>>WHERE CLAUSE

	public boolean dblink = false ;

	public String dbLinkTableName ;

	public String dbSourceName ;
	
		
	public String getPkSigniture(){
	    return pkSigniture;
	}

	public String getPkSignitureVar(){
	    return pkSignitureVar;
	}
	
	public String getPkWhereStmt(){
	    return pkWhereStmt;
	} 
	
	public String getTableName(){
	    return tableName;
	}
	
	public String getTableVarName(){
	    return tableVarName;
	}
	
	public String[] getIdgenMethod(){
	    return idgenMethod;
	}
	
	public String getComponent(){
	    return component;
	}

	public String getGenRetryCount(){
	    return genRetryCount;
	}
	
	public String getIdGen(){
	    return idGen;
	}
	
	public String getGenOption(){
	    return genOption;
	}
	
	
	public String getWherecond(){
	    return wherecond;
	}
	
	public String getDbLinkTableName(){
	    return dbLinkTableName;
	}
	
	public String getDbSourceName(){
	    return dbSourceName;
	}
	
	public boolean getDblink(){
	    return dblink;
	}
	
}
