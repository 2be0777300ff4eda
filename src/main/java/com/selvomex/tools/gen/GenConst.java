/*
 * Shared names for the base directory, base file prefix, dto and dao.
 */
package com.selvomex.tools.gen;

public interface GenConst {

	public final static String BASE_DIR_NAME = "base";
	public final static String BASE_FILE_PREFIX = "Base";
	public final static String DTO_NAME = "dto";
	public final static String DAO_NAME = "dao";

}
