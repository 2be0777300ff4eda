/*
 * Runs FtpUtil's download, upload and line reading against an in-memory MockFtpServer file system,
 * driving each call with a config map keyed by FtpUtil's constants. Each test gets a fresh server
 * holding /home/in/list.txt and one user whose home is /home, so the relative REMOTE_DIR "in"
 * lands in /home/in. The server is stopped after each test so the port is free for the next start.
 * Results are checked on the fake file system or in the temporary local folder.
 */
package com.selvomex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.selvomex.exception.FtpException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/** FtpUtil against a fake FTP server on this machine's port 21, where FtpUtil connects. */
public class FtpUtilTest {

    /**
     * Two lines with a trailing newline and non-ASCII text, so line splitting and the charset both
     * show in the results.
     */
    private static final String LINES = "\uccab \uc904\nsecond\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FakeFtpServer server;
    private UnixFakeFileSystem fileSystem;

    @Before
    public void start() throws Exception {
        fileSystem = new UnixFakeFileSystem();
        fileSystem.add(new DirectoryEntry("/home/in"));
        FileEntry list = new FileEntry("/home/in/list.txt");
        list.setContents(LINES.getBytes("UTF-8"));
        fileSystem.add(list);
        server = new FakeFtpServer();
        server.setServerControlPort(21);
        server.addUserAccount(new UserAccount("user", "secret", "/home"));
        server.setFileSystem(fileSystem);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Only the password and the remote file name vary between tests. LOCAL_DIR points at a folder
     * that does not exist yet, so a download has to create it.
     */
    private Map<String, Object> config(String password, String remoteFile) {
        Map<String, Object> config = new HashMap<String, Object>();
        config.put(FtpUtil.REMOTE_IP, "localhost");
        config.put(FtpUtil.REMOTE_USER, "user");
        config.put(FtpUtil.REMOTE_PASSWD, password);
        config.put(FtpUtil.REMOTE_DIR, "in");
        config.put(FtpUtil.REMOTE_FILENAME, remoteFile);
        config.put(FtpUtil.LOCAL_DIR, new File(tmp.getRoot(), "local").getPath());
        config.put(FtpUtil.LOCAL_FILENAME, "copy.txt");
        return config;
    }

    private String remote(String path) throws Exception {
        // Reads a remote file as UTF-8 straight from the fake file system, so uploads are checked
        // without a second FTP session.
        return IOUtils.toString(((FileEntry) fileSystem.getEntry(path)).createInputStream(), "UTF-8");
    }

    @Test
    public void remoteFileIsDownloaded() throws Exception {
        FtpUtil.download(config("secret", "list.txt"));

        assertEquals(LINES, FileUtils.readFileToString(new File(tmp.getRoot(), "local/copy.txt"), "UTF-8"));
    }

    @Test
    public void localFileAndStreamAreUploadedIntoTheRemoteDirs() throws Exception {
        Map<String, Object> config = config("secret", "up.txt");
        FileUtils.writeStringToFile(new File(tmp.getRoot(), "local/copy.txt"), "from file", "UTF-8");
        // REMOTE_DIRS are nested under REMOTE_DIR in the given order: "a" then "b" gives
        // /home/in/a/b, which does not exist beforehand.
        config.put(FtpUtil.REMOTE_DIRS, new String[] {"a", "b"});
        FtpUtil.upload(config);

        config = config("secret", "stream.txt");
        // With LOCAL_INPUTSTREAM set and LOCAL_DIR removed, the upload reads the stream; with no
        // REMOTE_DIRS the file lands directly in /home/in.
        config.put(FtpUtil.LOCAL_INPUTSTREAM, new ByteArrayInputStream("from stream".getBytes("UTF-8")));
        config.remove(FtpUtil.LOCAL_DIR);
        FtpUtil.upload(config);

        assertEquals("from file", remote("/home/in/a/b/up.txt"));
        assertEquals("from stream", remote("/home/in/stream.txt"));
    }

    @Test
    public void remoteFileIsReadAsLines() throws Exception {
        Map<String, Object> config = config("secret", "list.txt");
        // CHARSET decodes the remote bytes; the lines come back without their line ends and with
        // no empty entry after the trailing newline.
        config.put(FtpUtil.CHARSET, "UTF-8");

        assertArrayEquals(new String[] {"\uccab \uc904", "second"}, FtpUtil.readRemote(config));
        // A missing remote file gives an empty array when read as lines, while download of the
        // same file throws FtpException below.
        assertArrayEquals(new String[0], FtpUtil.readRemote(config("secret", "missing.txt")));
    }

    @Test
    public void refusedLoginAndMissingRemoteFileFail() throws Exception {
        // A refused login and a missing remote file must both surface as FtpException; any other
        // exception fails the test.
        try {
            FtpUtil.download(config("wrong", "list.txt"));
            fail("login refused");
        } catch (FtpException expected) {
        }
        try {
            FtpUtil.download(config("secret", "missing.txt"));
            fail("no such remote file");
        } catch (FtpException expected) {
        }
    }
}
