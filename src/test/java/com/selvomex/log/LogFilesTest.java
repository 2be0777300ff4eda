/*
 * Checks two log helpers. AppDailyRollingFileAppender, configured through PropertyConfigurator,
 * writes to its File value with app.id and .log appended, and Monitor.log writes its six values
 * each in brackets.
 */
package com.selvomex.log;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.StringWriter;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.WriterAppender;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogFilesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void appenderWritesToItsFileNamedAfterAppId() throws Exception {
        // Set before configure, so the appender can take it into the file name.
        System.setProperty("app.id", "web1");
        Properties config = new Properties();
        config.setProperty("log4j.logger.files", "INFO, F");
        config.setProperty("log4j.appender.F", AppDailyRollingFileAppender.class.getName());
        config.setProperty("log4j.appender.F.File", new File(tmp.getRoot(), "app-").getPath());
        config.setProperty("log4j.appender.F.layout", PatternLayout.class.getName());
        config.setProperty("log4j.appender.F.layout.ConversionPattern", "%m%n");
        PropertyConfigurator.configure(config);

        Logger.getLogger("files").info("written");

        // With File set to the temporary folder plus app- and app.id set to web1, the file is
        // app-web1.log.
        assertEquals("written" + System.getProperty("line.separator"),
                FileUtils.readFileToString(new File(tmp.getRoot(), "app-web1.log"), "UTF-8"));
    }

    @Test
    public void monitorWritesSixBracketedFields() {
        StringWriter out = new StringWriter();
        Logger monitor = Logger.getLogger("monitor");
        monitor.setLevel(Level.INFO);
        // The pattern %m adds no line end, so the output can be compared exactly.
        monitor.addAppender(new WriterAppender(new PatternLayout("%m"), out));

        Monitor.log("order", null, "pay", "ok", null, "12ms");

        // The two nulls become empty brackets.
        assertEquals("[order][][pay][ok][][12ms]", out.toString());
    }
}
