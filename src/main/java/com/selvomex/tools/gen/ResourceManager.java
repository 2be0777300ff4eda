/*
 * Loads generator settings from a three-level XML file into a flat map and opens a JDBC connection
 * from those settings. One eager instance is shared through getInstance. init must run first,
 * because it builds the map that getProperties, checkProperty and getConnection read. Text under
 * <a><b> becomes key "a.b", with ${project.home} and ${template.home} replaced from Config. Text
 * under any <table> element is gathered into one String array instead.
 */
package com.selvomex.tools.gen;

import com.selvomex.conf.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ResourceManager {
    private static ResourceManager rm = new ResourceManager();
    /**
     * Holds String values keyed "first.second", plus the String[] under "tables.table". A fresh
     * map replaces it on each load.
     */
    private Map prop;
    
    private ResourceManager() {
    }
    
    public static ResourceManager getInstance() {
       return rm;
    }
    
    public void init(String env) throws Exception {
        try{
            loadXml(env);
        }catch(Exception e){
            e.printStackTrace();
            throw e;
        }
    }
    
	private void loadXml(String filename) throws Exception {
		InputSource is = new InputSource(filename);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Block external entities and external DTD loading
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = null;
		DocumentBuilder db = dbf.newDocumentBuilder();

		document = db.parse(is);
		prop = new HashMap();

		String firstNodeName = "";
		NodeList firstNodeList = null;
		String secondNodeName = "";
		NodeList secondNodeList = null;
		String value = "";
		List list = new ArrayList();

		Node rootNode = document.getDocumentElement();

		System.out.println("Parsing XML properties");
		firstNodeList = rootNode.getChildNodes();

		// Only nodes with children are descended into, so whitespace text between elements is
		// skipped. Each child value of a second-level node is stored under the same key, so the
		// last one wins, and a repeated element name overwrites the earlier entry.
		for (int i = 0; i < firstNodeList.getLength(); i++) {
			Node firstNode = firstNodeList.item(i);

			firstNodeName = firstNode.getNodeName();

			if (firstNode.hasChildNodes()) {
				secondNodeList = firstNode.getChildNodes();

				for (int j = 0; j < secondNodeList.getLength(); j++) {
					Node secondNode = secondNodeList.item(j);

					secondNodeName = secondNode.getNodeName();

					if (secondNode.hasChildNodes()) {
						NodeList thirdNodeList = secondNode.getChildNodes();

						for (int k = 0; k < thirdNodeList.getLength(); k++) {
							Node thirdNode = thirdNodeList.item(k);

							value = thirdNode.getNodeValue();

					
								// Table entries ignore the first-level name:
								// <tables><table>A</table><table>B</table></tables> yields
								// {"A","B"}.
								if(secondNodeName.equals("table")){
									list.add(value.trim());
								} else {
								    if(value != null && value.indexOf("${project.home}") >= 0){
								        // Backslashes in the home path are doubled because
								        // replaceAll reads them as escapes in the replacement.
								        // C:\work becomes C:\\work here and ends up as C:\work in
								        // the stored value.
								        value = value.replaceAll("\\$\\{project\\.home\\}", Config.get("project.home").replaceAll("\\\\","\\\\\\\\"));								     
								    }
								    if(value != null && value.indexOf("${template.home}") >= 0){
								        value = value.replaceAll("\\$\\{template\\.home\\}", Config.get("template.home").replaceAll("\\\\","\\\\\\\\"));								     
								    }
									prop.put(firstNodeName + "." + secondNodeName, value.trim());
								}
						}
					}
				}
			}
		}

		// Stored after the walk, so the key exists even with no table element, holding an empty
		// array.
		prop.put("tables.table", (String[])list.toArray(new String[0]));
	}

	public Map getProperties() {
		return prop;
	}

	/**
	 * False when the key is absent or maps to an empty string.
	 */
	private boolean checkProperty(String key) {
		if (prop.containsKey(key)) {
			String val = (String) prop.get(key);

			if (val.equals(""))
				return false;
			else
				return true;
		} else {
			return false;
		}
	}
	
    /**
     * Checks driver, url, user and password in that order and throws on the first one that is
     * missing. It then loads the driver class and connects; any failure there is rethrown carrying
     * only the original message.
     */
    public Connection getConnection() throws Exception {
        Connection conn = null;

        if (!checkProperty("database.driver"))
            throw new Exception("Driver name is not configured");

        if (!checkProperty("database.url"))
            throw new Exception("url name is not configured");

        if (!checkProperty("database.user"))
            throw new Exception("user name is not configured");

        if (!checkProperty("database.password"))
            throw new Exception("password name is not configured");

        try {
            System.out.println("Try to get DataBase Connection...");
            Class.forName((String) prop.get("database.driver"));
            conn = DriverManager.getConnection((String) prop.get("database.url"),
                    						   (String) prop.get("database.user"),
                    						   (String) prop.get("database.password")
                    						  );

            return conn;
        } catch (Exception ex) {
            throw new Exception("Can't get Connection : " + ex.getMessage());
        }
    }
}
