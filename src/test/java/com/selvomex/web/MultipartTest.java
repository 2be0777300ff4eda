/*
 * Exercises the project's multipart handling end to end. Hand-built multipart/form-data bodies are
 * placed in mock requests, the resolver parses them into SpringMultipartHttpServletRequest, and
 * UploadFile then decides whether a part may be saved. The tests cover parameter merging, binding
 * to a form object, removal of temporary files, the refusal rules of transferTo and the request
 * size limit. The resolver is the only state shared between tests; each request is built afresh.
 */
package com.selvomex.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvomex.servlet.multipart.FileUploadException;
import com.selvomex.servlet.multipart.SpringMultipartHttpServletRequest;
import com.selvomex.servlet.multipart.SpringMultipartResolver;
import com.selvomex.servlet.multipart.UploadFile;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.support.GenericXmlApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.web.bind.ServletRequestDataBinder;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartFile;

/** Uploads through the multipartResolver bean of dispatcher-servlet.xml, with real multipart bodies. */
public class MultipartTest {

    private static SpringMultipartResolver resolver;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() {
        // Looked up by type, so dispatcher-servlet.xml must define exactly one
        // SpringMultipartResolver bean, or Spring throws.
        resolver = new GenericXmlApplicationContext("classpath:dispatcher-servlet.xml").getBean(SpringMultipartResolver.class);
    }

    /**
     * Builds a body with boundary B: two "title" fields, the first non-ASCII in UTF-8, then one
     * "file" part with the given name, content type and raw bytes, closed by --B--. "page" is
     * added as a plain request parameter, not as a part, to show the parsed request still exposes
     * it.
     */
    private static MockHttpServletRequest upload(String fileName, String contentType, byte[] data) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (String title : new String[] {"\uc81c\ubaa9", "second"}) {
            // Each part is its headers, a blank line, then the value; the CRLF before the next
            // boundary belongs to the delimiter, not to the value.
            body.write(("--B\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n" + title + "\r\n").getBytes("UTF-8"));
        }
        body.write(("--B\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: " + contentType + "\r\n\r\n").getBytes("UTF-8"));
        body.write(data);
        body.write("\r\n--B--\r\n".getBytes("UTF-8"));
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/upload.do");
        request.setContentType("multipart/form-data; boundary=B");
        request.setContent(body.toByteArray());
        request.addParameter("page", "3");
        return request;
    }

    private static UploadFile uploadFile(String fileName, String contentType, int size) throws Exception {
        // resolveMultipart is declared with Spring's request type, so the cast relies on this
        // resolver returning the project's subclass.
        return ((SpringMultipartHttpServletRequest) resolver.resolveMultipart(upload(fileName, contentType, new byte[size])))
                .getUploadFile("file");
    }

    /**
     * Returns the saved name on success or the exception's message on refusal, so tests compare
     * one string either way; an exception other than FileUploadException fails the test here.
     */
    private String transfer(UploadFile file) {
        try {
            return file.transferTo(tmp.getRoot().getPath(), "saved");
        } catch (Exception e) {
            assertTrue(e instanceof FileUploadException);
            return e.getMessage();
        }
    }

    @Test
    public void uploadedFileIsParsedAndSavedUnderTheGivenName() throws Exception {
        byte[] data = new byte[20000];
        // 20000 bytes gives a part stored in a temporary file, as the cleanup test shows; the
        // first byte is set so the content check is not against all zeros.
        data[0] = 7;
        MockHttpServletRequest request = upload("\uc0ac\uc9c4.png", "image/png", data);
        assertTrue(resolver.isMultipart(request));
        assertFalse(resolver.isMultipart(new MockHttpServletRequest("GET", "/list.do")));

        SpringMultipartHttpServletRequest multipart = (SpringMultipartHttpServletRequest) resolver.resolveMultipart(request);
        // Multipart text fields and the plain request parameter are both visible, and getParameter
        // gives the first of the repeated values.
        assertArrayEquals(new String[] {"\uc81c\ubaa9", "second"}, multipart.getParameterValues("title"));
        assertEquals("\uc81c\ubaa9", multipart.getParameter("title"));
        assertEquals("3", multipart.getParameter("page"));
        assertEquals(20000, multipart.getFile("file").getSize());
        assertEquals(1, multipart.getFiles("file").size());
        assertEquals(1, multipart.getUploadFiles("file").length);

        UploadFile file = multipart.getUploadFile("file");
        // transferTo refuses a file unless an added type matches, as the last tests show; PNG is
        // among the types here. The "up" folder does not exist yet, so transferTo creates it, and
        // it returns the name the file is saved under.
        file.addTypes(new int[] {UploadFile.IMAGE_GIF, UploadFile.IMAGE_PNG});
        assertEquals("photo.png", file.transferTo(new File(tmp.getRoot(), "up").getPath(), "photo.png"));
        assertArrayEquals(data, FileUtils.readFileToByteArray(new File(tmp.getRoot(), "up/photo.png")));
    }

    public static class UploadForm {
        private String[] title;
        private MultipartFile file;
        public String[] getTitle() { return title; }
        public void setTitle(String[] title) { this.title = title; }
        public MultipartFile getFile() { return file; }
        public void setFile(MultipartFile file) { this.file = file; }
    }

    @Test
    public void formObjectIsBoundToTheTextFieldsAndTheFile() throws Exception {
        UploadForm form = new UploadForm();
        // Standard Spring binding fills the String[] property from the repeated text fields and
        // the MultipartFile property from the file part.
        new ServletRequestDataBinder(form).bind(resolver.resolveMultipart(upload("a.png", "image/png", new byte[300])));

        assertArrayEquals(new String[] {"\uc81c\ubaa9", "second"}, form.getTitle());
        assertEquals("a.png", form.getFile().getOriginalFilename());
        assertEquals(300, form.getFile().getSize());
    }

    @Test
    public void cleanupDeletesTheTemporaryFiles() throws Exception {
        SpringMultipartHttpServletRequest multipart = (SpringMultipartHttpServletRequest)
                resolver.resolveMultipart(upload("a.png", "image/png", new byte[20000]));
        // The cast to DiskFileItem reaches the temporary file; it exists only because the
        // 20000-byte part was written to disk.
        File temporary = ((DiskFileItem) multipart.getUploadFile("file").getFileItem()).getStoreLocation();
        assertTrue(temporary.exists());

        resolver.cleanupMultipart(multipart);

        assertFalse(temporary.exists());
    }

    @Test
    public void transferRefusesFilesOutsideItsRules() throws Exception {
        // With no type added, even a PNG whose name and content type agree is refused with this
        // message.
        String refused = "\uc8c4\uc1a1\ud569\ub2c8\ub2e4. \ud5c8\uc6a9\ub418\uc9c0 \uc54a\ub294 \ud30c\uc77c\uc785\ub2c8\ub2e4.";
        assertEquals(refused, transfer(uploadFile("a.png", "image/png", 10)));

        // Both the file extension and the content type must match an added type: a .gif name with
        // image/png is refused, and so is a .png name with application/zip.
        UploadFile wrongExtension = uploadFile("a.gif", "image/png", 10);
        wrongExtension.addType(UploadFile.IMAGE_PNG);
        assertEquals(refused, transfer(wrongExtension));

        UploadFile wrongType = uploadFile("a.png", "application/zip", 10);
        wrongType.addType(UploadFile.IMAGE_PNG);
        assertEquals(refused, transfer(wrongType));

        // A zero-byte part is refused with its own message even when its type is allowed.
        UploadFile empty = uploadFile("a.png", "image/png", 0);
        empty.addType(UploadFile.IMAGE_PNG);
        assertEquals("\uc8c4\uc1a1\ud569\ub2c8\ub2e4. \ud30c\uc77c\uc0ac\uc774\uc988\uac00 0\ubc14\uc774\ud2b8 \uc785\ub2c8\ub2e4.", transfer(empty));

        UploadFile tooLarge = uploadFile("a.png", "image/png", 100);
        tooLarge.addType(UploadFile.IMAGE_PNG);
        // A per-file limit below the size refuses the file: 100 bytes against a limit of 99.
        tooLarge.setMax_file_size(99);
        assertEquals("\uc8c4\uc1a1\ud569\ub2c8\ub2e4. \uc9c0\uc815\ub41c \uc6a9\ub7c9\uc744 \ucd08\uacfc \ud558\uc600\uc2b5\ub2c8\ub2e4.", transfer(tooLarge));

        UploadFile any = uploadFile("a.exe", "application/x-msdownload", 10);
        // UploadFile.NONE lifts the type check, so any extension and content type is saved.
        any.addType(UploadFile.NONE);
        assertEquals("saved", transfer(any));
    }

    /**
     * 1048577 bytes, one more than 1024 × 1024, must exceed the resolver's configured maximum, and
     * parsing then throws instead of returning a request.
     */
    @Test(expected = MaxUploadSizeExceededException.class)
    public void requestOverMaxUploadSizeIsRefused() throws Exception {
        resolver.resolveMultipart(upload("big.zip", "application/zip", new byte[1048577]));
    }
}
