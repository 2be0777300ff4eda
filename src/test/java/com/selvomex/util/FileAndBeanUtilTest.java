/*
 * Checks the util package's file, bean and charset helpers against commons-io and plain JDK
 * results. The file tests write through FileUtil and read the raw bytes back with FileUtils, so
 * the encoding on disk is checked and not only the round trip. Without a charset argument the
 * bytes written are UTF-8, and a missing parent folder is created. The bean test covers null
 * filling, type checks, conversion checks and array creation, and the last test covers
 * CharSetUtil.transfer, including an unknown charset name.
 */
package com.selvomex.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileAndBeanUtilTest {

    /**
     * Mixes non-ASCII and ASCII characters, so a wrong charset changes the bytes on disk.
     */
    private static final String HANGUL = "\ud55c\uae00 text";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAreReadAndWrittenInTheConfiguredOrGivenEncoding() throws Exception {
        File utf8 = new File(tmp.getRoot(), "dir/utf8.txt");
        FileUtil.writeFile(utf8, HANGUL);
        assertArrayEquals(HANGUL.getBytes("UTF-8"), FileUtils.readFileToByteArray(utf8));
        // "dir" does not exist before the write, so writeFile has to create it.
        assertEquals(HANGUL, FileUtil.readFile(utf8.getPath()));

        String euckr = new File(tmp.getRoot(), "euckr.txt").getPath();
        FileUtil.writeFile(euckr, HANGUL, "EUC-KR");
        assertArrayEquals(HANGUL.getBytes("EUC-KR"), FileUtils.readFileToByteArray(new File(euckr)));
        assertEquals(HANGUL, FileUtil.readFile(euckr, "EUC-KR"));

        File lines = new File(tmp.getRoot(), "lines.txt");
        FileUtil.writeLines(lines, Arrays.asList(HANGUL, "b"));
        assertEquals(Arrays.asList(HANGUL, "b"), FileUtil.readLines(lines));
    }

    @Test
    public void filesAreCopiedAndMovedButNotOntoAnExistingFile() throws Exception {
        File source = tmp.newFile("source.txt");
        FileUtils.writeStringToFile(source, "data", "UTF-8");
        String copy = new File(tmp.getRoot(), "copy.txt").getPath();
        String moved = new File(tmp.getRoot(), "moved.txt").getPath();

        FileUtil.copyFile(source.getPath(), copy);
        // The move takes the copy away while the source stays, so the source can be moved again
        // below.
        FileUtil.moveFile(copy, moved);
        assertEquals("data", FileUtils.readFileToString(new File(moved), "UTF-8"));
        assertFalse(new File(copy).exists());
        try {
            // moved.txt now exists, so this move must throw IOException and must leave the source
            // file in place.
            FileUtil.moveFile(source.getPath(), moved);
            fail("the destination exists");
        } catch (IOException expected) {
            assertTrue(source.exists());
        }
    }

    public static class Member {
        private String name;
        /**
         * Starts non-null, so the test can see that fixNull leaves a String that is already set
         * alone and fills only null ones.
         */
        private String memo = "memo";
        /**
         * A primitive int: isWriteablePropertyValue is checked against it to see whether text
         * converts to the property type.
         */
        private int count;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getMemo() { return memo; }
        public void setMemo(String memo) { this.memo = memo; }
        public int getCount() { return count; }
        public void setCount(int count) { this.count = count; }
    }

    @Test
    public void beanHelpers() throws Exception {
        Member member = new Member();
        BeanUtil.fixNull(member, "-");
        assertEquals("-", member.getName());
        assertEquals("memo", member.getMemo());

        assertTrue(BeanUtil.isDate(java.sql.Timestamp.class));
        assertFalse(BeanUtil.isDate(String.class));
        assertTrue(BeanUtil.isNumeric(long.class));
        // Only primitive number types count: long passes and its wrapper Long does not.
        assertFalse(BeanUtil.isNumeric(Long.class));
        // Text is writeable when it converts to the property type: "" cannot become an int, "3"
        // can, and any text fits a String property, even "".
        assertFalse(BeanUtil.isWriteablePropertyValue(member, "count", ""));
        assertTrue(BeanUtil.isWriteablePropertyValue(member, "count", "3"));
        assertTrue(BeanUtil.isWriteablePropertyValue(member, "name", ""));

        // array returns an untyped result, hence the cast; each slot holds a separate new Member
        // with its fields unset, not null and not one shared instance.
        Member[] members = (Member[]) BeanUtil.array(Member.class, 2);
        assertNull(members[1].getName());
        assertNotSame(members[0], members[1]);
    }

    @Test
    public void charsetTransfer() {
        // Transferring to 8859_1 and back with the names swapped restores the text, so no byte is
        // lost on the way.
        assertEquals(HANGUL, CharSetUtil.transfer(CharSetUtil.transfer(HANGUL, "UTF-8", "8859_1"), "8859_1", "UTF-8"));
        // An unknown charset name gives an empty string, not an exception.
        assertEquals("", CharSetUtil.transfer(HANGUL, "UTF-8", "NO-SUCH-CHARSET"));
    }
}
