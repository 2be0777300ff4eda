/*
 * Runs MemberDao, a BaseDao subclass, inside the context built from dao-context.xml and checks
 * what BaseDao adds. It covers the caller names handed to the SqlMapExecutorDelegate, columns
 * stored encrypted and read back as plain text, SQL nulls kept, and how afterPropertiesSet treats
 * a template it is given. The context, data source and DAO are built once in start and shared, so
 * each test inserts its own member id.
 */
package com.selvomex.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ibatis.sqlmap.client.SqlMapClient;
import com.ibatis.sqlmap.engine.impl.SqlMapClientImpl;
import com.ibatis.sqlmap.engine.impl.SqlMapExecutorDelegate;
import com.mall.biz.MemberBiz;
import com.mall.dao.MemberDao;
import com.selvomex.util.XdbUtil;

import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.orm.ibatis.SqlMapClientTemplate;

public class BaseDaoTest {

    private static DataSource dataSource;
    private static SqlMapClient sqlMapClient;
    private static MemberDao memberDao;

    @BeforeClass
    public static void start() {
        // Set before the context is built, since the delegate is expected to report shop as its
        // app_name.
        System.setProperty("app.name", "shop");
        GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:dao-context.xml");
        dataSource = context.getBean(DataSource.class);
        sqlMapClient = context.getBean(SqlMapClient.class);
        memberDao = context.getBean(MemberDao.class);
    }

    private static Map<String, Object> member(int id, String actn, String ssn, String cardNo, String passport) {
        Map<String, Object> member = new HashMap<String, Object>();
        member.put("id", id);
        member.put("actn", actn);
        member.put("ssn", ssn);
        member.put("cardNo", cardNo);
        member.put("passport", passport);
        return member;
    }

    @Test
    public void daoRunsStatementsAndHandsCallerNamesToTheDelegate() throws Exception {
        memberDao.insert(member(1, "110-123", "800101-1234567", "4111", "M123"));

        // Going through MemberBiz puts a com.mall.biz frame on the stack, which is what biz_name
        // is expected to name.
        assertEquals("800101-1234567", new MemberBiz(memberDao).findMember(1).get("ssn"));
        // The delegate's public fields hold the names from the last statement run.
        SqlMapExecutorDelegate delegate = ((SqlMapClientImpl) sqlMapClient).delegate;
        assertEquals("shop", delegate.app_name);
        assertEquals("com.mall.dao.MemberDao.find", delegate.method_name);
        assertEquals("com.mall.biz.MemberBiz.findMember", delegate.biz_name);

        // Another thread, called from no biz class, hands on its own names, not this thread's.
        Thread other = new Thread() {
            public void run() {
                memberDao.find(1);
            }
        };
        other.start();
        other.join();
        // After join the fields hold the other thread's names: the same DAO method but no biz
        // frame, so biz_name is null rather than this thread's value.
        assertEquals("com.mall.dao.MemberDao.find", delegate.method_name);
        assertNull(delegate.biz_name);
    }

    @Test
    public void cryptHandlersStoreEncryptedAndReadBackDecrypted() {
        memberDao.insert(member(2, "110-123-456789", "800101-1234567", "4111-1111-1111-1111", "M12345678"));

        // JdbcTemplate reads the table without the sql map, so these are the stored column values
        // under the names the database reports.
        Map<String, Object> stored = new JdbcTemplate(dataSource).queryForMap("SELECT * FROM MEMBER WHERE ID = 2");
        // The stored text differs from the input but decodes with XdbUtil, while find below
        // returns plain text.
        assertNotEquals("110-123-456789", stored.get("ACTN"));
        assertEquals("110-123-456789", XdbUtil.decActn((String) stored.get("ACTN")));
        assertEquals("800101-1234567", XdbUtil.decSsn((String) stored.get("SSN")));
        assertEquals("4111-1111-1111-1111", XdbUtil.decCardNo((String) stored.get("CARD_NO")));
        assertEquals("M12345678", XdbUtil.decPassport((String) stored.get("PASSPORT")));

        Map<?, ?> found = memberDao.find(2);
        assertEquals("110-123-456789", found.get("actn"));
        assertEquals("800101-1234567", found.get("ssn"));
        assertEquals("4111-1111-1111-1111", found.get("cardNo"));
        assertEquals("M12345678", found.get("passport"));
    }

    @Test
    public void sqlNullStaysNull() {
        memberDao.insert(member(3, null, null, null, null));

        Map<?, ?> found = memberDao.find(3);
        // Nulls come back as null, not as encoded or empty strings.
        assertNull(found.get("actn"));
        assertNull(found.get("ssn"));
        assertNull(found.get("cardNo"));
        assertNull(found.get("passport"));
    }

    @Test
    public void externalTemplateIsKeptAndLeftUninitialised() throws Exception {
        SqlMapClientTemplate template = new SqlMapClientTemplate();
        template.setSqlMapClient(sqlMapClient);
        DataSource other = new DriverManagerDataSource();
        MemberDao dao = new MemberDao();
        dao.setSqlMapClientTemplate(template);
        dao.setDataSource(other);
        dao.setSqlMapClient(null);
        // The given template is kept: its client stays, and neither the separate data source nor
        // the null client set on the DAO reaches it.
        dao.afterPropertiesSet();

        assertSame(template, dao.getSqlMapClientTemplate());
        assertSame(sqlMapClient, template.getSqlMapClient());
        assertNotSame(other, template.getDataSource());
    }

    @Test(expected = IllegalArgumentException.class)
    public void defaultTemplateIsInitialisedAndNeedsASqlMapClient() throws Exception {
        MemberDao dao = new MemberDao();
        dao.setDataSource(dataSource);
        // With no template given, afterPropertiesSet sets up a default one, and with no
        // SqlMapClient that setup throws IllegalArgumentException.
        dao.afterPropertiesSet();
    }
}
