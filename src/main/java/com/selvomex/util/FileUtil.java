/*
 * Thin wrappers over Commons IO FileUtils for reading, writing, copying and moving files. Every
 * overload without an encoding argument reads the file.encoding entry from Config on each call.
 * String paths are wrapped in File objects before delegating. The read and writeFile overloads
 * funnel into one File-and-encoding method, while each writeLines overload calls FileUtils
 * directly.
 */
package com.selvomex.util;

import com.selvomex.conf.Config;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class FileUtil {
    public static String readFile(String file_path) throws Exception{
        return readFile(new File(file_path));
    }
    public static String readFile(String file_path, String encoding) throws Exception{
        return readFile(new File(file_path), encoding);
    }
    public static String readFile(File file) throws Exception{
        return readFile(file, Config.get("file.encoding"));
    }
    /**
     * Reads the whole file into a single string with the given encoding.
     */
    public static String readFile(File file, String encoding) throws Exception{
        return FileUtils.readFileToString(file, encoding); 
    }
    
    public static List readLines(String file_path) throws Exception{
        return readLines(new File(file_path), Config.get("file.encoding"));
    }
    public static List readLines(String file_path, String encoding) throws Exception{
        return readLines(new File(file_path), encoding);
    }    
    public static List readLines(File file) throws Exception{
        return readLines(file, Config.get("file.encoding"));
    }    
    /**
     * Returns one String per line, without line terminators.
     */
    public static List readLines(File file, String encoding) throws Exception{
        return FileUtils.readLines(file, encoding);
    }
 
    public static void writeFile(String file_path, String contents) throws Exception{
        writeFile(new File(file_path), contents, Config.get("file.encoding"));
    } 
    
    public static void writeFile(String file_path, String contents, String encoding) throws Exception{
        writeFile(new File(file_path), contents, encoding);
    } 
    
    public static void writeFile(File file, String contents) throws Exception{
        writeFile(file, contents, Config.get("file.encoding"));
    }     

    /**
     * Replaces any existing content; Commons IO creates missing parent directories first.
     */
    public static void writeFile(File file, String contents, String encoding) throws Exception{
        FileUtils.writeStringToFile(file, contents, encoding);
    } 
    
    /**
     * FileUtils.writeLines takes the encoding before the lines. Each element is written with
     * toString followed by the platform line separator.
     */
    public static void writeLines(String file_path, Collection lines)throws Exception{
        FileUtils.writeLines(new File(file_path), Config.get("file.encoding"), lines);
    }  
    
    public static void writeLines(String file_path, Collection lines, String encoding)throws Exception{
        FileUtils.writeLines(new File(file_path), encoding, lines);
    }      
    
    public static void writeLines(File file, Collection lines)throws Exception{
        FileUtils.writeLines(file, Config.get("file.encoding"), lines);
    }      

    public static void writeLines(File file, Collection lines, String encoding)throws Exception{
        FileUtils.writeLines(file, encoding, lines);
    }    
    
    /**
     * Overwrites an existing destination and keeps the source's last-modified time.
     */
    public static void copyFile(String srcFile, String destFile) throws IOException{
        FileUtils.copyFile(new File(srcFile), new File(destFile));
    }      
    
    public static void copyFile(File srcFile, File destFile) throws IOException{
        FileUtils.copyFile(srcFile, destFile);
    }
    
    /**
     * Throws an IOException if the destination already exists; otherwise it renames, falling back
     * to copy then delete.
     */
    public static void moveFile(String srcFile, String destFile) throws IOException{
        FileUtils.moveFile(new File(srcFile), new File(destFile));
    }      
    
    public static void moveFile(File srcFile, File destFile) throws IOException{
        FileUtils.moveFile(srcFile, destFile);
    }    
}
