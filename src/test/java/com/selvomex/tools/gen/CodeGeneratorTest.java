/*
 * Runs CodeGenerator.main as a user would, with gen.env naming example/gen.properties, answers fed
 * on standard input and the printed text captured. One test generates the whole example into
 * target/example and checks the files. It then compiles them with the system compiler, loads the
 * classes through a new class loader and runs the generated DAOs against an in-memory H2 database.
 * The other tests write a rewritten copy of example/templateEnv.xml to check which kinds are
 * written and how existing files are handled.
 */
package com.selvomex.tools.gen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.client.SqlMapClientBuilder;
import com.selvomex.dao.BaseDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;
import javax.tools.ToolProvider;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** The code generator run as its users run it, on the example of example/. */
public class CodeGeneratorTest {

    /**
     * Each kind gives a base file under base/ and a subclass file beside it; index 0 is the base
     * DTO, 1 its subclass, 2 the base DAO and 6 the base sql map.
     */
    private static final String[] MEMBER_INFO_FILES = {
        "java/com/mall/dto/member/base/BaseMemberInfo.java", "java/com/mall/dto/member/MemberInfo.java",
        "java/com/mall/dao/member/base/BaseMemberInfoDao.java", "java/com/mall/dao/member/MemberInfoDao.java",
        "java/com/mall/dao/member/base/BaseMemberInfoDaoTrx.java", "java/com/mall/dao/member/MemberInfoDaoTrx.java",
        "resources/sqlmap/member/base/BaseMemberInfo.xml", "resources/sqlmap/member/MemberInfo.xml",
        "resources/sqlmap/member/base/BaseMemberInfoTrx.xml", "resources/sqlmap/member/MemberInfoTrx.xml"};

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void environment() {
        // Set once for the class, before any generator run reads its configuration; the path is
        // relative, so the tests run from the project folder.
        System.setProperty("gen.env", "example/gen.properties");
    }

    /** Runs the generator with the answer on its standard input and gives what it printed. */
    private static String generate(String templateEnv, String answer) throws Exception {
        InputStream in = System.in;
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream(answer.getBytes()));
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            CodeGenerator.main(new String[] {templateEnv});
        } finally {
            System.setIn(in);
            System.setOut(console);
        }
        return printed.toString("UTF-8");
    }

    /** The example's templateEnv.xml with its output under out and the settings given. */
    private String templateEnv(File out, String genSelect, boolean overwrite) throws Exception {
        // ${project.home} sends the output into out; with (?s) the greedy pattern replaces
        // everything from the first <gen-select> to the last </gen-select>; overwrite changes only
        // where the example has exactly <overwrite>false</overwrite>.
        String xml = FileUtils.readFileToString(new File("example/templateEnv.xml"), "UTF-8")
                .replace("${project.home}", out.getPath())
                .replaceAll("(?s)<gen-select>.*</gen-select>", "<gen-select>" + genSelect + "</gen-select>")
                .replace("<overwrite>false</overwrite>", "<overwrite>" + overwrite + "</overwrite>");
        File file = tmp.newFile();
        FileUtils.writeStringToFile(file, xml, "UTF-8");
        return file.getPath();
    }

    private static String read(File out, String path) throws Exception {
        return FileUtils.readFileToString(new File(out, "src/main/" + path), "UTF-8");
    }

    /**
     * Picks the first public method with the given name and argument count, without checking
     * types, since the generated classes are known only at run time.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                return method.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Object dao(ClassLoader loader, String name, DataSource dataSource, SqlMapClient client) throws Exception {
        // The cast works because the loader's parent is the test's own loader, so the generated
        // DAOs extend the same BaseDao; a client is set because a default template needs one.
        BaseDao dao = (BaseDao) loader.loadClass(name).newInstance();
        dao.setDataSource(dataSource);
        dao.setSqlMapClient(client);
        dao.afterPropertiesSet();
        return dao;
    }

    @Test
    public void exampleGeneratesSourcesThatCompileAndRunAgainstTheirTable() throws Exception {
        File out = new File("target/example");
        // Clearing target/example keeps files from an earlier run from passing the existence
        // checks below.
        FileUtils.deleteDirectory(out);
        generate("example/templateEnv.xml", "");

        for (String path : MEMBER_INFO_FILES) {
            assertTrue(path, new File(out, "src/main/" + path).isFile());
        }
        assertTrue(read(out, MEMBER_INFO_FILES[0]).contains("private long member_id;"));
        assertTrue(read(out, MEMBER_INFO_FILES[0]).contains("public double getPoint()"));
        assertTrue(read(out, MEMBER_INFO_FILES[2]).contains("public MemberInfo select(long member_id)"));
        assertTrue(read(out, MEMBER_INFO_FILES[6]).contains("MEMBER_ID, MEMBER_NAME, POINT, JOIN_DATE from MEMBER_INFO where member_id = #member_id#"));
        // Several key columns become several parameters, here in the order item_seq, order_no.
        assertTrue(read(out, "java/com/mall/dao/member/base/BaseOrderItemDao.java").contains("select(int item_seq, String order_no)"));
        assertFalse(new File(out, "src/main/java/com/mall/dto/member/AccessLog.java").exists());

        File classes = tmp.newFolder("classes");
        List<String> javac = new ArrayList<String>();
        javac.add("-d");
        javac.add(classes.getPath());
        for (File source : FileUtils.listFiles(out, new String[] {"java"}, true)) {
            javac.add(source.getPath());
        }
        // The compiler returns 0 on success; with no -classpath given, the generated code compiles
        // against the classpath the test runs with.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));

        ClassLoader loader = new URLClassLoader(new URL[] {classes.toURI().toURL()}, getClass().getClassLoader());
        // Set so that class names in the generated sql maps can be resolved through the context
        // class loader.
        Thread.currentThread().setContextClassLoader(loader);
        // The sql map config is built in memory; useStatementNamespaces addresses statements by
        // map namespace, and every generated xml file is added by its file URI.
        StringBuilder config = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><!DOCTYPE sqlMapConfig PUBLIC "
                + "\"-//ibatis.apache.org//DTD SQL Map Config 2.0//EN\" \"http://ibatis.apache.org/dtd/sql-map-config-2.dtd\">"
                + "<sqlMapConfig><settings useStatementNamespaces=\"true\"/>");
        for (File sqlMap : FileUtils.listFiles(out, new String[] {"xml"}, true)) {
            config.append("<sqlMap url=\"").append(sqlMap.toURI()).append("\"/>");
        }
        SqlMapClient client = SqlMapClientBuilder.buildSqlMapClient(new StringReader(config + "</sqlMapConfig>"));
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between the connections
        // DriverManagerDataSource opens, and INIT runs the example schema on connect.
        DataSource dataSource = new DriverManagerDataSource(
                "jdbc:h2:mem:generated;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'example/schema.sql'", "sa", "sa");

        Object member = loader.loadClass("com.mall.dto.member.MemberInfo").newInstance();
        // Properties are set by name, with 7L and 1.5 matching the long and double types checked
        // in the generated DTO.
        PropertyUtils.setProperty(member, "member_id", 7L);
        PropertyUtils.setProperty(member, "member_name", "kim");
        PropertyUtils.setProperty(member, "point", 1.5);
        // Writes go through the Trx DAO and reads through the plain DAO.
        Object trx = dao(loader, "com.mall.dao.member.MemberInfoDaoTrx", dataSource, client);
        Object dao = dao(loader, "com.mall.dao.member.MemberInfoDao", dataSource, client);
        call(trx, "insert", member);
        assertEquals("kim", PropertyUtils.getProperty(call(dao, "select", 7L), "member_name"));

        PropertyUtils.setProperty(member, "member_name", "lee");
        // update and delete return the number of rows changed.
        assertEquals(1, call(trx, "update", member));
        assertEquals("lee", PropertyUtils.getProperty(((List<?>) call(dao, "list")).get(0), "member_name"));
        assertEquals(1, call(trx, "delete", member));
        assertTrue(((List<?>) call(dao, "list")).isEmpty());
    }

    @Test
    public void onlyTheSelectedFilesAreWritten() throws Exception {
        File out = tmp.newFolder("out");
        generate(templateEnv(out, "<all>false</all><dto>true</dto><dao>false</dao><daotrx>false</daotrx>"
                + "<sqlmap>false</sqlmap><sqlmaptrx>true</sqlmaptrx>", false), "");

        Collection<File> files = FileUtils.listFiles(out, null, true);
        // Two kinds are selected, each giving a base file and a subclass file per table, so eight
        // files are four for each of two tables.
        assertEquals(8, files.size());
        for (File file : files) {
            assertTrue(file.getPath(), file.getName().contains("Trx.xml") || file.getPath().contains("/dto/"));
        }
    }

    @Test
    public void existingFilesAreKeptUnlessTheOverwriteIsConfirmed() throws Exception {
        File out = tmp.newFolder("out");
        String dtoOnly = templateEnv(out, "<all>false</all><dto>true</dto><dao>false</dao><daotrx>false</daotrx>"
                + "<sqlmap>false</sqlmap><sqlmaptrx>false</sqlmaptrx>", false);
        generate(dtoOnly, "");
        File base = new File(out, "src/main/" + MEMBER_INFO_FILES[0]);
        File subclass = new File(out, "src/main/" + MEMBER_INFO_FILES[1]);
        FileUtils.writeStringToFile(base, "// edited", "UTF-8");
        FileUtils.writeStringToFile(subclass, "// edited", "UTF-8");

        // Answering N keeps the edited base file, after a message naming it.
        assertTrue(generate(dtoOnly, "N\n").contains(base.getPath() + " file already exists."));
        assertEquals("// edited", FileUtils.readFileToString(base, "UTF-8"));

        generate(dtoOnly, "Y\n");
        assertTrue(FileUtils.readFileToString(base, "UTF-8").contains("public class BaseMemberInfo"));
        // Answering Y rewrites only the base class; the subclass keeps its edits.
        assertEquals("// edited", FileUtils.readFileToString(subclass, "UTF-8"));

        FileUtils.writeStringToFile(base, "// edited", "UTF-8");
        // With overwrite on, a single y answers the only prompt.
        String printed = generate(templateEnv(out, "<all>false</all><dto>true</dto>", true), "y");
        // split with limit -1 gives one more piece than there are prompts, so one prompt leaves
        // two pieces.
        assertEquals(1, printed.split("\\(y or n\\)", -1).length - 1);
        // The one prompt comes before generation starts, and no per-file question follows it.
        assertTrue(printed.indexOf("(y or n)") < printed.indexOf("Generating"));
        assertFalse(printed.contains("Do you want overwrite"));
        assertTrue(FileUtils.readFileToString(base, "UTF-8").contains("public class BaseMemberInfo"));
        assertEquals("// edited", FileUtils.readFileToString(subclass, "UTF-8"));
    }
}
