/*
 * Runs one generation in a fixed order. init loads the environment properties through
 * ResourceManager, reads table metadata over JDBC and builds PathInfo. checkOverwrite may ask the
 * user to confirm, and initTemplateEngine sets up Velocity with a shared context. Finally a
 * Generator receives the engine, context, properties, tables and paths. initTemplateEngine needs
 * pathInfo and prop from init, so process is the call that keeps the steps in order.
 */
package com.selvomex.tools.gen;

import com.selvomex.conf.Config;
import com.selvomex.util.DateUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Map;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;

public class CodeProcessor {

		private ResourceManager rm;
		private String envFile;
		private Map prop;
		/**
		 * Filled by setMetaTable with only the tables that exist and have a primary key; being
		 * static, it is shared by every instance and holds the result of the last successful init.
		 */
		protected static Table[] metaTables;
		private PathInfo pathInfo;
		private VelocityEngine ve;
		private VelocityContext velocityContext;
		/**
		 * setNlscharacterset never leaves this null: a missing database.nlscharacterset property
		 * becomes an empty string.
		 */
		private String db_nls_charset = "";
		
		public CodeProcessor(String envFile)
		{
		    this.envFile = envFile;
		}
		
		public void process()throws Exception
		{			
		   	try
			{ 		
			    System.out.println("String init()");
			    
			    init();
			    
			    checkOverwrite();
				
			    System.out.println("String initTemplateEngine()");
			    
			    initTemplateEngine();
			    
			    System.out.println("[   Start Code Generation  ]");
			    
				Generator gen = new Generator(this.ve,this.velocityContext,this.prop,this.metaTables,this.pathInfo);
				gen.generator();
			    
			    System.out.println("[   end Code Generation  ]");
			} 
			catch (Exception e) 
			{
			    // Failures are rethrown unchanged, so CodeGenerator's handler prints them and
			    // exits.
			    throw e;
				
			}
		}
		
		public void init()throws Exception
		{
		    rm = ResourceManager.getInstance();
		    rm.init(this.envFile);
			prop= rm.getProperties();
			
			setNlscharacterset();
			
			setMetaTable();
			
			setPathInfo();
			
		}
		
		public void checkOverwrite(){
		    // parseBoolean treats a missing property, or any value other than a case-insensitive
		    // true, as false, so the prompt appears only when overwriting is explicitly enabled.
		    boolean overwrite = Boolean.parseBoolean((String)prop.get("env.overwrite"));
		    if(overwrite)
			{
				System.out.println("현재 templateEnv 설정이 true 로 되어 있습니다.\n중복된 파일이 있을 경우 덮어 쓰니다.\n계속 진행하겠습니까?(y or n)");
				try 
				{
					// Only the first character read decides: n or N exits with status -1, and any
					// other character, including a bare Enter, continues; a read error is printed
					// and generation continues.
					char ch = (char) System.in.read();
					ch = Character.toLowerCase(ch);
					if(ch=='n')
					    System.exit(-1);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
		}
		
		public void initTemplateEngine()throws Exception
		{
	     	ve = new VelocityEngine();
	     	 
	     	initVelocityEngine(ve,pathInfo.getVcloaderPath());
		     		     	
			// The context is created and filled only once per instance, so a second call builds a
			// new engine but keeps the existing context.
			if (velocityContext == null) {
			    velocityContext = new VelocityContext();
			    setGlobalContext(velocityContext);
			}
		}
		
		public void setPathInfo() throws Exception{
		    pathInfo = new PathInfo(prop);
		}
		
		public void setNlscharacterset()throws Exception
		{
		    db_nls_charset = (String)prop.get("database.nlscharacterset");
		    
		    if(db_nls_charset == null)
		    {
		        db_nls_charset = "";
		    }
		    
		}
		
		/**
		 * Builds one Table per configured name with only the name set; setMetaTable fills in
		 * fields and keys later.
		 */
		private Table[] getTables(String[] tnames)
		{
		    Table[] tables = new Table[tnames.length];
		    
		    for(int i = 0;i<tnames.length;i++)
		    {
		        tables[i] = new Table();
		        tables[i].setTableName(tnames[i]);
		    }
		    return tables;
		}
		
		/**
		 * Reads column and primary-key metadata for each configured table, using the upper-cased
		 * database.user as the schema. Only tables with at least one column and one key column are
		 * stored in metaTables. Skipped tables are reported on standard output, and if none remain
		 * an exception is thrown. The connection is closed whether this succeeds or fails.
		 */
		private void setMetaTable() throws Exception  {
			Connection conn = null;
			Table[] tables = null;			
			String[] tnames = null; 
			ArrayList listTable = new ArrayList();
			try  {
			       
			       tnames = Config.getArray("tables.table");
			       tables = getTables(tnames);
			       
			       conn = rm.getConnection();
				   DatabaseMetaData dbmd = conn.getMetaData();
				   String[] table_type = {"TABLE","VIEW","SYNONYM"};
				   
				   for (int i = 0; i < tables.length; i++) { 
				       String schema = ((String)prop.get("database.user")).toUpperCase();
				       String tableName = tables[i].getTableName();
                       ResultSet rsColumns = null;
                       ResultSet rsPKs = null;	
                       // Closed in the finally below, whichever way this table ends.
                       try {
                       
                       rsColumns = dbmd.getColumns(null, schema, tableName, null);
                       
                       rsPKs = dbmd.getPrimaryKeys(null, schema, tableName);
                       ArrayList listColumn = new ArrayList();
                       ArrayList listPK = new ArrayList();
                       Table table = tables[i];
                       int tableCount = 0;
		               // Each metadata row becomes one Field that starts as a non-key; tableCount
		               // counts the rows so that a table the database does not report can be
		               // skipped.
		               while (rsColumns.next()) {
		                   tableCount++;
		                   Table.Field field = table.new Field();
		                   field.setFieldName(rsColumns.getString("COLUMN_NAME"));
		                   field.setFieldType(rsColumns.getInt("DATA_TYPE"));
		                   field.setFieldTypeString(rsColumns.getString("TYPE_NAME"));
		                   field.setFieldTypeSize(rsColumns.getInt("COLUMN_SIZE"));
		                   field.setFieldDecimal(rsColumns.getInt("DECIMAL_DIGITS"));
		                   field.setFieldRemark(rsColumns.getString("REMARKS"));
		                   field.setPK(false);
		                   listColumn.add(field);
		               } 
		               
		               Table.Field[] fields = new Table.Field[listColumn.size()];
		               listColumn.toArray(fields);
		               
		               if(tableCount==0)
		               {
		                   System.out.println("["+table.getTableName() + "] table is not exist in Database. This table would not be generated");
		                   continue;
		               }
		               	
		               int pkCount = 0;
		               while (rsPKs.next()) {		                   
		                   pkCount++;
		                   Table.PK pk = table.new PK();
		                   
		                   pk.setFieldName(rsPKs.getString("COLUMN_NAME"));
		                   pk.setPkName(rsPKs.getString("PK_NAME"));
		                   
		                   // Marks each field whose name equals the key column. For example,
		                   // columns ID and NAME with a key on ID mark only fields[0]; a composite
		                   // key marks each of its columns.
		                   for(int j=0;j<fields.length;j++){
		                       
		                       if(fields[j].getFieldName().equals(pk.getFieldName())){
		                           fields[j].setPK(true);
		                       }
		                   }
		                   listPK.add(pk);
		               }
		               
		               if(pkCount==0) {
		                   System.out.println("["+table.getTableName()+"] table don't have Primary Key field in Database. This table would not be generated. ");
		               }
		               else 
		               {
		                   
		                   Table.PK[] pks = new Table.PK[listPK.size()];
		                   listPK.toArray(pks);
		                   table.setFields(fields);
		                   table.setPks(pks);
		                   listTable.add(table);
		               }
                       } finally {
                           if (rsColumns != null) rsColumns.close();
                           if (rsPKs != null) rsPKs.close();
                       }
					} 

				 if(listTable.size()<1) {
				     throw new Exception("Tables to be generated are not exist.");
				 }
				 metaTables = (Table[])listTable.toArray(new Table[]{});
				 
			} 
			catch (Exception ex)  
			{
				ex.printStackTrace();	
				throw ex;
			} 
			finally 
			{
				try 
				{
					if (conn != null) conn.close();
				} catch (Exception ex) {
					ex.printStackTrace();					
				}
			}
		}
		
		private void initVelocityEngine(VelocityEngine ve,String loaderPath)throws Exception {
	        	        
					// Stack traces are turned off in the error, warning and info logs, while
					// invalid template references are logged.
					ve.setProperty( "runtime.log.error.stacktrace", Boolean.FALSE );	        			
					ve.setProperty( "runtime.log.warn.stacktrace", Boolean.FALSE );
					ve.setProperty( "runtime.log.info.stacktrace", Boolean.FALSE );
					ve.setProperty( "runtime.log.invalid.reference", Boolean.TRUE );
					
					ve.setProperty( "file.resource.loader.path", loaderPath);  
					// switching on string literal interpolation
					ve.setProperty( "runtime.interpolate.string.literals", Boolean.TRUE );
					// Both encodings come straight from the charset properties; init has to come
					// after every setProperty call so that all of them apply.
					ve.setProperty( "input.encoding", prop.get("charset.input-encoding"));
					ve.setProperty( "output.encoding", prop.get("charset.output-encoding"));					
					ve.init();
					
		}
						
		public void setGlobalContext(VelocityContext context) {
			// Computed outside the try, so a failure here propagates. For example, module.process
			// ORDER_ITEM gives processName OrderItem and processVarName orderitem, and a missing
			// value gives empty strings.
			String processName = GenUtil.convertTableName(Config.get("module.process"));
			try 
			{
				context.put("pkg", Config.get("module.package"));
				context.put("author", System.getProperty("user.name"));
				context.put("date",DateUtil.today("yyyy. MM. dd"));		
				context.put("processName", processName);
				context.put("processVarName",processName.toLowerCase());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}	
		
		public String toEncoding(String str)
		{
		    String returnStr = null;
		    
		    try
		    {
		        // Encodes with the input encoding and decodes with the platform default charset;
		        // an unsupported encoding is printed and null is returned.
		        returnStr = new String(str.getBytes((String)prop.get("charset.input-encoding")));

		    }
		    catch (UnsupportedEncodingException e)
		    {
		        e.printStackTrace();
		    }
		    return returnStr;
		    
		}
}
