/*
 * Renders Velocity templates into per-table source files. For each Table it fills one shared
 * VelocityContext with naming, field and primary-key values, then merges that context into up to
 * five kinds of output: DTO, DAO, transactional DAO, SQL map and transactional SQL map. Each kind
 * has a Base file, which is offered for rewriting on every run, and a companion file, which is
 * written only when it does not exist yet. setTableNaming must run for a table before its files
 * are generated, because every merge reads whatever that call last put into the context. Output
 * folders join the ref-path.output or ref-path.sqlMap settings with PathInfo paths. Whether an
 * existing file is overwritten depends on env.overwrite or a console prompt.
 */
package com.selvomex.tools.gen;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.ParseErrorException;
import org.apache.velocity.exception.ResourceNotFoundException;

/**
 * 테이블 정보를 가지고 DTO, DAO, SQL Map 코드를 만든다.
 */
public class Generator {

	/**
	 * Engine that writeToFile loads each template from, by a relative name such as dto/DTO.vm
	 * built with File.separator.
	 */
	private VelocityEngine ve;
	/**
	 * One context shared by every template merge; setTableNaming overwrites its keys for each
	 * table, so at any time it holds only the current table's values.
	 */
	private VelocityContext velocityContext;
	/**
	 * Raw-typed settings map whose values are read as Strings for the gen-select flags, the output
	 * roots and env.overwrite; checkOverWriting may also put env.overwrite into it.
	 */
	private Map prop;
	/**
	 * Table metadata, handled in array order.
	 */
	private Table[] metaTables;
	/**
	 * Relative folders appended to the output roots for each kind of file.
	 */
	private PathInfo pathInfo;
	// One reader for every prompt of a run, so answers read ahead into its buffer are not lost.
	private BufferedReader reader = new BufferedReader(new InputStreamReader(System.in));

	/**
	 * 생성자
	 */
	public Generator(VelocityEngine ve, VelocityContext velocityContext, Map prop, Table[] metaTables, PathInfo pathInfo) {
		// Keeps references to the caller's objects as passed, so the env.overwrite entry that
		// checkOverWriting puts into prop is seen by the caller's map too.
		this.ve = ve;
		this.velocityContext = velocityContext;
		this.prop = prop;
		this.metaTables = metaTables;
		this.pathInfo = pathInfo;
	}

	/**
	 * 코드 생성.
	 */
	public void generator() throws Exception {

		// Each flag is true when its key is missing, and otherwise true only for the text "true"
		// in any case (Boolean.valueOf). So the per-kind flags below matter only when
		// gen-select.all is present and not "true".
		boolean isGenAll = prop.get("gen-select.all") == null ? true : Boolean.valueOf((String) prop.get("gen-select.all")).booleanValue();
		boolean genSelectDto = prop.get("gen-select.dto") == null ? true : Boolean.valueOf((String) prop.get("gen-select.dto")).booleanValue();
		boolean genSelectDao = prop.get("gen-select.dao") == null ? true : Boolean.valueOf((String) prop.get("gen-select.dao")).booleanValue();
		boolean genSelectDaoTrx = prop.get("gen-select.daotrx") == null ? true : Boolean.valueOf((String) prop.get("gen-select.daotrx")).booleanValue();
		boolean genSelectSqlmap = prop.get("gen-select.sqlmap") == null ? true : Boolean.valueOf((String) prop.get("gen-select.sqlmap")).booleanValue();
		boolean genSelectSqlmapTrx = prop.get("gen-select.sqlmaptrx") == null ? true : Boolean.valueOf((String) prop.get("gen-select.sqlmaptrx")).booleanValue();

		// Tables are handled one at a time: the context is refilled by setTableNaming, then every
		// selected kind is rendered from it before the next table starts.
		for (int i = 0; i < metaTables.length; i++) {

			setTableNaming(metaTables[i]);
			// The Java-side name feeds every output file name; for example, generateDAOFile
			// appends Dao to it.
			String tableName = metaTables[i].getJavaTableName(); 

			if (isGenAll) {
				generateDtoFile(tableName);
				generateDAOFile(tableName);
				generateDAOTrxFile(tableName);
				generateSqlMapFile(tableName);
				generateSqlMapTrxFile(tableName);
			} else {
				if (genSelectDto) {
					generateDtoFile(tableName);
				}

				if (genSelectDao) {
					generateDAOFile(tableName);
				}

				if (genSelectDaoTrx) {
					generateDAOTrxFile(tableName);
				}

				if (genSelectSqlmap) {
					generateSqlMapFile(tableName);
				}

				if (genSelectSqlmapTrx) {
					generateSqlMapTrxFile(tableName);
				}
			}
		}

		System.out.println("\n ##### Code Generation Complete!! #####");
	}

	/**
	 * 테이블 명명규칙.
	 */
	public void setTableNaming(Table table) throws Exception {

		// Names are built by concatenation. For a Java table name OrderItem, vosName is
		// OrderItem[], vosVarName is ArrOrderItem, daoName is OrderItemDao and daoTrxName is
		// OrderItemDaoTrx.
		String arrName = "Arr";
		String tableName = table.getJavaTableName();
		String voTable = tableName;
		String voName = tableName;
		String voVarName = GenUtil.toFirstCharLower(voName);
		String vosName = voName + "[]";
		String vosVarName = arrName + voName;

		String daoName = tableName + "Dao";
		String daoVarName = GenUtil.toFirstCharLower(tableName) + "Dao";
		String daoTrxName = tableName + "DaoTrx";
		String daoTrxVarName = GenUtil.toFirstCharLower(tableName) + "DaoTrx";

		Table.Field[] fields = table.getFields();
		Table.PK[] pks = table.getPks();

		// One entry per field in table order, primary keys included; only these entries get isPK
		// and fieldJdbcType set. Field names are lowercased for Java use, while fullField keeps
		// the database table and column names as given.
		VOString[] arrVOString = new VOString[fields.length];
		for (int i = 0; i < fields.length; i++) {
			arrVOString[i] = new VOString();
			arrVOString[i].fieldType = GenUtil.getJavaDataType(fields[i].getFieldType(), fields[i].getFieldTypeSize(),
					fields[i].getFieldDecimal());
			arrVOString[i].fieldTypeInitCap = GenUtil.toFirstCharUpper(arrVOString[i].fieldType);
			arrVOString[i].field = fields[i].getFieldName().toLowerCase();
			arrVOString[i].fullField = table.getTableName() + "." + fields[i].getFieldName();
			arrVOString[i].fieldInitCap = GenUtil.toFirstCharUpper(arrVOString[i].field);
			arrVOString[i].fieldComment = fields[i].getFieldRemark();
			arrVOString[i].isNumeric = GenUtil.isNumeric(fields[i].getFieldType());
			arrVOString[i].fieldObjType = GenUtil.toNumericObjectType(arrVOString[i].fieldType);
			arrVOString[i].isPK = fields[i].isPK();
			arrVOString[i].fieldJdbcType = GenUtil.getJdbcDataType(fields[i].getFieldType());
		}

		// Second pass: PK entries go to the index of their PK in pks, not their field position,
		// and every other field is appended to arrayList in field order.
		VOString[] arrVOStringPK = new VOString[pks.length];
		ArrayList arrayList = new ArrayList();
		for (int i = 0; i < fields.length; i++) {
			boolean isNotPK = true;
			for (int j = 0; j < pks.length; j++) {
				// Matching uses exact String.equals, so PK and field names must agree in case; a
				// PK that matches no field leaves its slot null.
				if (pks[j].getFieldName().equals(fields[i].getFieldName())) {
					// PK.
					arrVOStringPK[j] = new VOString();
					arrVOStringPK[j].field = pks[j].getFieldName();
					arrVOStringPK[j].pkName = pks[j].getPkName();
					arrVOStringPK[j].fieldType = GenUtil.getJavaDataType(fields[i].getFieldType(),
							fields[i].getFieldTypeSize(), fields[i].getFieldDecimal());
					arrVOStringPK[j].fieldTypeInitCap = GenUtil.toFirstCharUpper(arrVOStringPK[j].fieldType);
					arrVOStringPK[j].field = fields[i].getFieldName().toLowerCase();
					arrVOStringPK[j].fullField = table.getTableName() + "." + fields[i].getFieldName();
					arrVOStringPK[j].fieldInitCap = GenUtil.toFirstCharUpper(arrVOStringPK[j].field);
					arrVOStringPK[j].fieldComment = fields[i].getFieldRemark();
					arrVOStringPK[j].isNumeric = GenUtil.isNumeric(fields[i].getFieldType());
					arrVOStringPK[j].fieldObjType = GenUtil.toNumericObjectType(arrVOStringPK[j].fieldType);
					isNotPK = false;
				}
			}
			if (isNotPK) {
				// Non-PK.
				VOString voStringNonPK = new VOString();
				voStringNonPK.fieldType = GenUtil.getJavaDataType(fields[i].getFieldType(),
						fields[i].getFieldTypeSize(), fields[i].getFieldDecimal());
				voStringNonPK.fieldTypeInitCap = GenUtil.toFirstCharUpper(voStringNonPK.fieldType);
				voStringNonPK.field = fields[i].getFieldName().toLowerCase();
				voStringNonPK.fullField = table.getTableName() + "." + fields[i].getFieldName();
				voStringNonPK.fieldInitCap = GenUtil.toFirstCharUpper(voStringNonPK.field);
				voStringNonPK.fieldComment = fields[i].getFieldRemark();
				voStringNonPK.isNumeric = GenUtil.isNumeric(fields[i].getFieldType());
				voStringNonPK.fieldObjType = GenUtil.toNumericObjectType(voStringNonPK.fieldType);
				arrayList.add(voStringNonPK);
			}
		}
		VOString[] arrVOStringNonPK = new VOString[arrayList.size()];
		arrayList.toArray(arrVOStringNonPK);

		// Composite Primary Keys.
		String compositePkSigniture = "";
		String compositePkSignitureVar = "";
		String compositePkWhereStmt = "";
		// Joins the PK entries in pks order. With PK entries orderid of type String and seq of
		// type int, the results are "String orderid, int seq", "orderid, seq" and "orderid =
		// #orderid#  AND seq = #seq# ", where #name# is an iBatis inline parameter. With no PKs,
		// all three stay empty.
		for (int i = 0; i < arrVOStringPK.length; i++) {
			if (i != 0) {
				compositePkSigniture += ", ";
				compositePkSignitureVar += ", ";
				compositePkWhereStmt += " AND ";
			}
			compositePkSigniture += arrVOStringPK[i].fieldType + " " + arrVOStringPK[i].field;
			compositePkSignitureVar += arrVOStringPK[i].field;
			compositePkWhereStmt += arrVOStringPK[i].field + " = #" + arrVOStringPK[i].field + "# ";
		}

		// Setting values into VelocityContext.
		velocityContext.put("voTable", voTable);
		// Naming stuffs.
		velocityContext.put("voName", voName);
		velocityContext.put("voVarName", voVarName);
		velocityContext.put("vosName", vosName);
		velocityContext.put("vosVarName", vosVarName);

		velocityContext.put("daoName", daoName);
		velocityContext.put("daoVarName", daoVarName);
		velocityContext.put("daoTrxName", daoTrxName);
		velocityContext.put("daoTrxVarName", daoTrxVarName);

		// Table info.
		velocityContext.put("arrVOString", arrVOString); // Non-key/Key fields.		
		velocityContext.put("arrVOStringPK", arrVOStringPK); // PKs.
		// dbTable is the database table name, while voTable is the Java-side name.
		velocityContext.put("dbTable", table.getTableName());
		velocityContext.put("pkSigniture", compositePkSigniture); // PK parameter signature.
		velocityContext.put("pkSignitureVar", compositePkSignitureVar);
		velocityContext.put("pkWhereStmt", compositePkWhereStmt); // PK Where Statement.

		// SQL strings for iBatis SQL Map.
		velocityContext.put("sql_none", GenUtil.getSqlString(table, GenUtil.SQL_INDEX_NONE));
		// Three SQL strings, one for each GenUtil mode (SQL_INDEX_NONE, SQL_ORACLE_INDEX_DESC and
		// SQL_ORACLE_INDEX_ASC), so templates can pick whichever they need.
		velocityContext.put("sql_desc", GenUtil.getSqlString(table, GenUtil.SQL_ORACLE_INDEX_DESC));
		velocityContext.put("sql_asc", GenUtil.getSqlString(table, GenUtil.SQL_ORACLE_INDEX_ASC));
	}

	/**
	 *  dto file 생성.
	 */
	private void generateDtoFile(String voName) throws Exception {
		/* Base Data Transfer Object */
		File base = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDtoBasePath());
		// mkdirs also creates any missing parent folders under the output root.
		if (!base.exists()) {
			base.mkdirs();
		}
		// Template.
		String base_template_filename = "dto" + File.separator + "base" + File.separator + "Base" + "DTO.vm";
		// Output
		String base_out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDtoBasePath() + File.separator + "Base" + voName
				+ ".java";
		System.out.println("generator : " + base_out_filename);
		// The Base file is always passed to writeToFile, so an existing one is replaced whenever
		// checkOverWriting allows it.
		this.writeToFile(base_template_filename, base_out_filename, "Base Data Transfer Object");

		/* Data Transfer Object */
		File file = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDtoPath());
		if (!file.exists()) {
			file.mkdirs();
		}

		String template_filename = "dto" + File.separator + "DTO.vm";
		String out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDtoPath() + File.separator + voName + ".java";
		// The plain DTO is written only when absent, so edits made to it survive later runs; only
		// its Base counterpart is regenerated.
		if (!new File(out_filename).exists()) {
			System.out.println("generator : " + out_filename);
			this.writeToFile(template_filename, out_filename, "Data Transfer Object");
		}
	}

	/**
	 * Same pattern as generateDtoFile for DAOs. For table name OrderItem, it offers
	 * BaseOrderItemDao.java in the DAO base folder for rewriting and creates OrderItemDao.java
	 * only if missing.
	 */
	private void generateDAOFile(String daoName) throws Exception {
		File base = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDaoBasePath());
		if (!base.exists()) {
			base.mkdirs();
		}
		// Template.
		String base_template_filename = "dao" + File.separator + "base" + File.separator + "Base" + "DAO.vm";
		// Output
		String base_out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDaoBasePath() + File.separator + "Base" + daoName
				+ "Dao" + ".java";
		System.out.println("generator : " + base_out_filename);
		this.writeToFile(base_template_filename, base_out_filename, "Data Access Object");

		/* Data Access Object */
		File file = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDaoPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		String template_filename = "dao" + File.separator + "DAO.vm";
		String out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDaoPath() + File.separator + daoName + "Dao" + ".java";
		if (!new File(out_filename).exists()) {
			System.out.println("generator : " + out_filename);
			this.writeToFile(template_filename, out_filename, "Data Access Object");
		}
	}

	/**
	 * Shares the DAO folders with generateDAOFile, but names end in DaoTrx.java, e.g.
	 * BaseOrderItemDaoTrx.java and OrderItemDaoTrx.java.
	 */
	private void generateDAOTrxFile(String daoTrxName) throws Exception {
		File base = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDaoBasePath());
		if (!base.exists()) {
			base.mkdirs();
		}
		// Template.
		String base_template_filename = "dao" + File.separator + "base" + File.separator + "Base" + "DAOTrx.vm";
		// Output
		String base_out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDaoBasePath() + File.separator + "Base" + daoTrxName
				+ "DaoTrx.java";
		
		System.out.println("generator : " + base_out_filename);
		this.writeToFile(base_template_filename, base_out_filename, "Transactional Data Access Object");

		/* Transactional Data Access Object */
		File file = new File(prop.get("ref-path.output") + File.separator + pathInfo.getDaoPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		String template_filename = "dao" + File.separator + "DAOTrx.vm";
		String out_filename = prop.get("ref-path.output") + File.separator + pathInfo.getDaoPath() + File.separator + daoTrxName + "DaoTrx.java";
		if (!new File(out_filename).exists()) {
			System.out.println("generator : " + out_filename);
			this.writeToFile(template_filename, out_filename, "Transactional Data Access Object");
		}
	}

	/**
	 * SQL maps go under ref-path.sqlMap rather than ref-path.output. The Base file sits in a base
	 * subfolder of the sqlMapPath folder, e.g. base/BaseOrderItem.xml beside OrderItem.xml.
	 */
	private void generateSqlMapFile(String sqlMapName) throws Exception {
		
		File base = new File(prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + "base");
		if (!base.exists()) {
			base.mkdirs();
		}
		// Template.
		String base_template_filename = "sqlmap" + File.separator + "base" + File.separator + "Base" + "Sqlmap.vm";
		// Output
		String base_out_filename = prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + "base" + File.separator
				+ "Base" + sqlMapName + ".xml";
		
		System.out.println("generator : " + base_out_filename);
		this.writeToFile(base_template_filename, base_out_filename, "iBatis SQL Map");

		/* iBatis SQL Map */
		File file = new File(prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		String template_filename = "sqlmap" + File.separator + "Sqlmap.vm";
		String out_filename = prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + sqlMapName + ".xml";
		if (!new File(out_filename).exists()) {
			System.out.println("generator : " + out_filename);
			this.writeToFile(template_filename, out_filename, "iBatis SQL Map");
		}
	}

	/**
	 * Like generateSqlMapFile, but names end in Trx.xml: base/BaseOrderItemTrx.xml and
	 * OrderItemTrx.xml.
	 */
	private void generateSqlMapTrxFile(String sqlMapTrxName) throws Exception {
		File base = new File(prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + "base");
		if (!base.exists()) {
			base.mkdirs();
		}
		// Template.
		String base_template_filename = "sqlmap" + File.separator + "base" + File.separator + "Base" + "SqlmapTrx.vm";
		// Output
		String base_out_filename = prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + "base" + File.separator
				+ "Base" + sqlMapTrxName + "Trx.xml";
		
		System.out.println("generator : " + base_out_filename);
		this.writeToFile(base_template_filename, base_out_filename, "Transactional iBatis SQL Map");

		/* Transactional iBatis SQL Map */
		File file = new File(prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		String template_filename = "sqlmap" + File.separator + "SqlmapTrx.vm";
		String out_filename = prop.get("ref-path.sqlMap") + File.separator + pathInfo.getSqlMapPath() + File.separator + sqlMapTrxName + "Trx.xml";
		if (!new File(out_filename).exists()) {
			System.out.println("generator : " + out_filename);
			this.writeToFile(template_filename, out_filename, "Transactional iBatis SQL Map");
		}
	}

	/**
	 * 파일 쓰기.
	 */
	public void writeToFile(String template_filename, String out_filename, String header) throws IOException {

		// A refused overwrite skips this file without a message, and the run goes on.
		if (!checkOverWriting(out_filename))
			return;

		Template template = null;

		// A missing or unloadable template is reported and skipped rather than stopping the run,
		// unlike the merge failures further down.
		try {
			// Get the template.
			template = ve.getTemplate(template_filename);
		} catch (ResourceNotFoundException ex) {
			System.out.println("Missing: " + template_filename);
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}

		// Keeps the text after the last separator for the message, e.g. BaseOrderItem.java. When
		// there is no separator, lastIndexOf gives -1, so the whole path is kept.
		String filename = out_filename.substring(out_filename.lastIndexOf(File.separator) + 1);
		System.out.println("[" + header + "] Generating " + filename + "...");

		PrintWriter fw = null;
		try {
			// FileWriter creates or truncates the file at once, so a merge that fails afterwards
			// leaves it partly written.
			fw = new PrintWriter(new FileWriter(out_filename));
			// Merge data model with the template.
			template.merge(velocityContext, fw);

			fw.flush();
			// PrintWriter keeps write errors to itself until asked.
			if (fw.checkError()) {
				throw new IOException("Cannot write " + out_filename);
			}
		} catch (ResourceNotFoundException rnfe) {
			// Merge and write failures are printed and passed on, so the run stops at the failed
			// file.
			rnfe.printStackTrace();
			throw rnfe;
		} catch (ParseErrorException pee) {
			pee.printStackTrace();
			throw pee;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// Closing in finally releases the file whether the merge succeeded or threw.
			if (fw != null) {
				fw.close();
			}
		}
	}

	/**
	 * 파일이 존재하면 덮어쓸지 여부.
	 */
	public boolean checkOverWriting(String filepath) {
		boolean flag = false;
		File file = new File(filepath);
		// Boolean.valueOf yields false for a missing key or any text other than true, so by
		// default the user is prompted.
		boolean canOverWriteAll = Boolean.valueOf((String) prop.get("env.overwrite")).booleanValue();

		if (file != null && file.exists()) {
			if (canOverWriteAll) {
				flag = true;
			} else {
				System.out.print("\n" + filepath + " file already exists.\n" + "Do you want overwrite it? (Y/N)");
				String input;
				try {
					// Reads lines until an accepted answer. Y or N, in any case, decide this file
					// only; A also turns on overwriting for the rest of the run. Any other line is
					// ignored without asking again, and if input ends the loop stops with the file
					// kept.
					while ((input = reader.readLine()) != null) {
						if (input.toUpperCase().equals("Y")) {
							flag = true;
							break;
						} else if (!canOverWriteAll && input.toUpperCase().equals("N")) {
							flag = false;
							break;
						} else if (input.toUpperCase().equals("A")) {
							flag = true;
							// Kept in the settings, so the later files of this run are overwritten too.
							prop.put("env.overwrite", "true");
							break;
						}
					}
				} catch (IOException ex) {
					// After a read failure the flag stays false, so the existing file is kept.
					ex.printStackTrace();
				}
			}

		} else {
			// A path that does not exist yet is always writable.
			flag = true;
		}

		return flag;
	}

}
