/*
 * Checks typed values read through the static Config accessors from app-config.properties on the
 * classpath. One test instead points the thread's context class loader at a copy in a folder whose
 * name has a space, and has the Configuration singleton reload from it.
 */
package com.selvomex.conf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Config over app-config.properties on the classpath. */
public class ConfigTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void classpathFolderWithASpaceInItsNameIsRead() throws Exception {
        URL original = getClass().getClassLoader().getResource("app-config.properties");
        File folder = tmp.newFolder("app config");
        File copy = new File(folder, "app-config.properties");
        FileUtils.copyURLToFile(original, copy);
        // The leading newline keeps place=spaced off the copy's last line, and every original key
        // stays.
        FileUtils.writeStringToFile(copy, "\nplace=spaced\n", "UTF-8", true);
        // Two seconds past the original make the copy count as newer to loadLastModified, even on
        // file systems that keep only whole seconds.
        copy.setLastModified(new File(original.toURI()).lastModified() + 2000);
        Thread thread = Thread.currentThread();
        ClassLoader loader = thread.getContextClassLoader();
        // A null parent hides the normal classpath, so the only app-config.properties that can be
        // found is the copy.
        thread.setContextClassLoader(new URLClassLoader(new URL[] {folder.toURI().toURL()}, null));
        try {
            Configuration.getInstance().loadLastModified();
        } finally {
            thread.setContextClassLoader(loader);
        }
        assertEquals("spaced", Config.get("place"));
    }

    @Test
    public void typedValuesOfTheClasspathConfiguration() {
        assertEquals("\uc548\ub155\ud558\uc138\uc694", Config.get("greeting"));
        // The empty third element shows that empty tokens between delimiters are kept.
        assertArrayEquals(new String[] {"A", "B", "", "C"}, Config.getArray("tables"));
        assertEquals(42, Config.getInt("count"));
        assertEquals(12345678901L, Config.getLong("big"));
        assertEquals(2.5f, Config.getFloat("ratio"), 0);
        assertEquals(2.5, Config.getDouble("ratio"), 0);
        assertTrue(Config.getBoolean("flag"));
    }

    @Test
    public void defaultsStandInForMissingOrUnparsableValues() {
        assertEquals("none", Config.get("missing", "none"));
        assertEquals(7, Config.getInt("bad.number", 7));
        assertEquals(7L, Config.getLong("missing", 7L));
        assertEquals(1.5f, Config.getFloat("missing", 1.5f), 0);
        // An existing value wins over the default.
        assertEquals(2.5, Config.getDouble("ratio", 9), 0);
        assertTrue(Config.getBoolean("missing", true));
        assertFalse(Config.getBoolean("missing"));
        assertNull(Config.getArray("missing"));
    }
}
