/*
 * Tests a properties file named by the test.env system property. load writes the file and has
 * Configuration.getInstance read it once for the class, and each test then rewrites the whole file
 * through change and reloads. All tests share the one file and the singleton, so each test sets
 * every key it needs in its own change call instead of relying on what an earlier test left.
 */
package com.selvomex.conf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Config over a plain properties file named by a system property, as the code generator reads it. */
public class ConfigurationFileTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File file;

    @BeforeClass
    public static void load() throws Exception {
        file = tmp.newFile("env.properties");
        FileUtils.writeStringToFile(file, "name=first\n", "UTF-8");
        System.setProperty("test.env", file.getPath());
        Configuration.getInstance("test.env");
    }

    /** Writes the file anew, dated after the loaded one, and lets Configuration reload it. */
    private static void change(String properties) throws Exception {
        long loaded = file.lastModified();
        FileUtils.writeStringToFile(file, properties, "UTF-8");
        // Dating the file two seconds past the loaded one makes loadLastModified treat it as
        // changed, even when the write lands in the same second.
        file.setLastModified(loaded + 2000);
        Configuration.getInstance().loadLastModified();
    }

    @Test
    public void changedFileIsReadAgain() throws Exception {
        change("name=second\n");
        assertEquals("second", Config.get("name"));

        long loaded = file.lastModified();
        FileUtils.writeStringToFile(file, "name=third\n", "UTF-8");
        // Keeping the loaded timestamp makes the reload skip the file, so the new text is not
        // read.
        file.setLastModified(loaded);
        Configuration.getInstance().loadLastModified();
        assertEquals("second", Config.get("name"));
    }

    @Test
    public void failedReadKeepsTheLoadedSettingsAndIsTriedAgain() throws Exception {
        change("name=kept\n");
        try {
            change("bad=\\u12\nname=lost\n");
            fail("malformed escape");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("kept", Config.get("name"));

        long failed = file.lastModified();
        FileUtils.writeStringToFile(file, "name=again\n", "UTF-8");
        // The timestamp matches the failed file, yet the file is read again, so a failed read does
        // not count as loaded.
        file.setLastModified(failed);
        Configuration.getInstance().loadLastModified();
        assertEquals("again", Config.get("name"));
    }

    @Test
    public void missingKeyFailsUnlessIgnored() throws Exception {
        change("convert.config.NullString.ignore=false\n");
        try {
            Config.get("missing");
            fail("missing key");
        } catch (MatchedKeyNotFoundException expected) {
        }
        try {
            Config.getInt("missing");
            fail("missing key");
        } catch (MatchedKeyNotFoundException expected) {
        }

        change("convert.config.NullString.ignore=true\n");
        // With the switch on, a missing key reads as an empty string or zero instead of throwing.
        assertEquals("", Config.get("missing"));
        assertEquals(0, Config.getInt("missing"));
    }

    @Test
    public void numberThatDoesNotParseFailsUnlessIgnored() throws Exception {
        change("n=abc\nconvert.config.NumberFormatException.ignore=false\n");
        try {
            Config.getDouble("n");
            fail("not a number");
        } catch (NumberFormatException expected) {
        }

        change("n=abc\nconvert.config.NumberFormatException.ignore=true\n");
        assertEquals(0L, Config.getLong("n"));
    }
}
