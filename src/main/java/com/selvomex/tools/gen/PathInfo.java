/*
 * Computes, once at construction, the relative folders for generated DTO, DAO and SQL map files
 * from the module.package and module.process entries of Config. Generator joins these folders with
 * its output roots.
 */
package com.selvomex.tools.gen;

import com.selvomex.conf.Config;

import java.io.File;
import java.util.Map;

/**
 * 생성할 소스 경로를 가지고 있는 객체.
 */
public class PathInfo {
	private String packagePath;
	private String dtoBasePath;
	private String dtoPath;
	private String daoBasePath;
	private String daoPath;
	private String sqlMapBasePath;
	private String sqlMapPath;
	private String vcloaderPath;

	public PathInfo(Map map) throws Exception {
		// Both settings must be non-null and non-empty. The package is checked first, and either
		// failure throws before any path is set.
		if (Config.get("module.package") != null && !"".equals(Config.get("module.package"))) {
			if (Config.get("module.process") != null && !"".equals(Config.get("module.process"))) {
				// For package com.acme.app on a system whose separator is /, daoBasePath becomes
				// com/acme/app/dao/name/base. Here name is the process name after convertTableName
				// and toFirstCharLower.
				packagePath = GenUtil.replaceString(Config.get("module.package"), ".", File.separator);
				String bcName = GenUtil.convertTableName(Config.get("module.process"));
				
				dtoBasePath = packagePath + File.separator + "dto" + File.separator + GenUtil.toFirstCharLower(bcName) + File.separator + "base";
				dtoPath = packagePath + File.separator + "dto" + File.separator + GenUtil.toFirstCharLower(bcName);

				daoBasePath = packagePath + File.separator + "dao" + File.separator + GenUtil.toFirstCharLower(bcName) + File.separator + "base";
				daoPath = packagePath + File.separator + "dao" + File.separator + GenUtil.toFirstCharLower(bcName);

				// The SQL map folder is only the process-derived name; Generator places it under
				// ref-path.sqlMap and adds the base subfolder itself.
				sqlMapPath = GenUtil.toFirstCharLower(bcName);

				vcloaderPath = Config.get("template.home");
			} else {
				throw new Exception("process name are not exist.");
			}
		} else {
			throw new Exception("package name are not exist.");
		}
	}

	public String getDaoPath() {
		return daoPath;
	}

	public void setDaoPath(String daoPath) {
		this.daoPath = daoPath;
	}

	public String getDtoPath() {
		return dtoPath;
	}

	public void setDtoPath(String dtoPath) {
		this.dtoPath = dtoPath;
	}

	public String getPackagePath() {
		return packagePath;
	}

	public void setPackagePath(String packagePath) {
		this.packagePath = packagePath;
	}

	public String getSqlMapPath() {
		return sqlMapPath;
	}

	public void setSqlMapPath(String sqlMapPath) {
		this.sqlMapPath = sqlMapPath;
	}

	public String getVcloaderPath() {
		return vcloaderPath;
	}

	public void setVcloaderPath(String vcloaderPath) {
		this.vcloaderPath = vcloaderPath;
	}

	/**
	 * @return the dtoBasePath
	 */
	public String getDtoBasePath() {
		return dtoBasePath;
	}

	/**
	 * @param dtoBasePath
	 *            the dtoBasePath to set
	 */
	public void setDtoBasePath(String dtoBasePath) {
		this.dtoBasePath = dtoBasePath;
	}

	/**
	 * @return the daoBasePath
	 */
	public String getDaoBasePath() {
		return daoBasePath;
	}

	/**
	 * @param daoBasePath
	 *            the daoBasePath to set
	 */
	public void setDaoBasePath(String daoBasePath) {
		this.daoBasePath = daoBasePath;
	}

	/**
	 * @return the sqlMapBasePath
	 */
	public String getSqlMapBasePath() {
		return sqlMapBasePath;
	}

	/**
	 * @param sqlMapBasePath
	 *            the sqlMapBasePath to set
	 */
	public void setSqlMapBasePath(String sqlMapBasePath) {
		this.sqlMapBasePath = sqlMapBasePath;
	}

}
