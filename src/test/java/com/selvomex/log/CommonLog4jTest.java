/*
 * Checks how error logging through commons-logging, backed here by CommonLog4j, treats exceptions.
 * The failing statement's SQL is added to the message, nothing is added when there is none,
 * UserException is dropped, and other levels pass through with the caller's class. Output is
 * captured as level, caller class, message and a | separator.
 */
package com.selvomex.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibatis.common.jdbc.exception.NestedSQLException;
import com.mall.dao.MemberDao;
import com.selvomex.exception.UserException;
import com.selvomex.message.Msg;

import java.io.StringWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.Test;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.jdbc.UncategorizedSQLException;

public class CommonLog4jTest {

    private final StringWriter out = new StringWriter();
    private final Log log = LogFactory.getLog(CommonLog4jTest.class);

    @Before
    public void capture() {
        // @Before adds a new appender to the same logger for each test, so earlier writers keep
        // receiving output, but each test reads only its own writer; turning additivity off keeps
        // the root logger's appenders out.
        Logger logger = Logger.getLogger(CommonLog4jTest.class);
        logger.setLevel(Level.DEBUG);
        logger.setAdditivity(false);
        logger.addAppender(new WriterAppender(new PatternLayout("%p %C %m|"), out));
    }

    @Test
    public void failingStatementsSqlIsAppendedToTheError() {
        GenericXmlApplicationContext context = new GenericXmlApplicationContext("classpath:dao-context.xml");
        try {
            context.getBean(MemberDao.class).badStep();
            fail("the statement should fail");
        } catch (UncategorizedSQLException e) {
            log.error("query failed", e);
        }

        assertTrue(log instanceof CommonLog4j);
        // (?s) lets .* take the stack trace lines; the SQL shows the ? placeholder, framed by
        // marker text and dashed lines.
        assertTrue(out.toString(), out.toString().matches(
                "(?s)ERROR com\\.selvomex\\.log\\.CommonLog4jTest query failed\uad00\ub828 SQL -+\n"
                + "\\s*SELECT X FROM SYSTEM_RANGE\\(1, 2, \\?\\)\\s*\n-+ \uad00\ub828 SQL\\|.*"));
    }

    @Test
    public void noSqlIsAppendedWhenThereIsNone() {
        log.error("failed", new UncategorizedSQLException("task", null, new NestedSQLException("no statement")));

        // The message is followed straight by the separator, then by the stack trace the appender
        // writes after the layout.
        assertTrue(out.toString().startsWith("ERROR com.selvomex.log.CommonLog4jTest failed|org.springframework"));
    }

    @Test
    public void userExceptionIsNeverLoggedAtErrorLevel() {
        UserException userException = new UserException(new Msg("user.error") {
            public String getMessage() {
                return "user error";
            }
        });
        log.error("refused", userException);
        log.error(userException);

        // The writer stays empty, so neither call is written at any level this logger accepts.
        assertEquals("", out.toString());
    }

    @Test
    public void otherLevelsPassThroughWithTheCallersLocation() {
        log.debug("d");
        log.info("i");
        log.warn("w");
        log.fatal("f");

        assertEquals("DEBUG com.selvomex.log.CommonLog4jTest d|INFO com.selvomex.log.CommonLog4jTest i|"
                + "WARN com.selvomex.log.CommonLog4jTest w|FATAL com.selvomex.log.CommonLog4jTest f|", out.toString());
    }
}
