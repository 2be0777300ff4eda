/*
 * Starts the Spring web setup once per class and checks the parts that depend on it. These are
 * message codes resolved through MessageResolver and carried by the exception types,
 * ForwardController's mapping of forward.X.do URIs to X.jsp for forwarded and included requests,
 * and FileDownLoad's attachment responses. Also checked are CommonSessionHandler over an
 * HttpSession and ContextUtil's bean lookup from the root context. All requests go through the one
 * DispatcherServlet built in start, or straight to a bean taken from its context.
 */
package com.selvomex.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.selvomex.exception.BizException;
import com.selvomex.exception.UserException;
import com.selvomex.message.Message;
import com.selvomex.message.MessageException;
import com.selvomex.message.MessageResolver;
import com.selvomex.message.Msg;
import com.selvomex.servlet.CommonSessionHandler;
import com.selvomex.servlet.controller.ForwardController;
import com.selvomex.servlet.controller.InvalidUriException;
import com.selvomex.servlet.download.FileDownLoad;
import com.selvomex.util.ContextUtil;

import java.io.File;

import javax.servlet.ServletContextEvent;

import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The web parts as a Spring MVC application runs them: the root context from ContextLoaderListener
 * (applicationContext.xml) and a DispatcherServlet (dispatcher-servlet.xml).
 */
public class WebTest {

    /**
     * Expected text of the common.invalid.uri code, reused by several checks.
     */
    private static final String INVALID_URI = "\uc798\ubabb\ub41c URI\uc785\ub2c8\ub2e4.";
    /**
     * Text given for any code that has no message, as missingCodeGivesTheDefaultText shows.
     */
    private static final String DEFAULT = "\ucc98\ub9ac \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.";

    private static MockServletContext servletContext;
    private static DispatcherServlet dispatcher;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void start() throws Exception {
        servletContext = new MockServletContext();
        servletContext.addInitParameter("contextConfigLocation", "classpath:applicationContext.xml");
        // The root context must exist before the DispatcherServlet starts, because the servlet
        // takes it from the servlet context as the parent of its own context.
        new ContextLoaderListener().contextInitialized(new ServletContextEvent(servletContext));
        MockServletConfig config = new MockServletConfig(servletContext, "dispatcher");
        config.addInitParameter("contextConfigLocation", "classpath:dispatcher-servlet.xml");
        dispatcher = new DispatcherServlet();
        // init loads dispatcher-servlet.xml; the tests then call service() directly, with no
        // servlet container.
        dispatcher.init(config);
    }

    @Test
    public void messageCodesResolveAndExceptionsCarryTheirText() throws Exception {
        assertEquals(INVALID_URI, MessageResolver.getMessage("common.invalid.uri"));
        assertEquals("\ud68c\uc6d0 \ud64d\uae38\ub3d9\uc744 \ucc3e\uc744 \uc218 \uc5c6\uc2b5\ub2c8\ub2e4.",
                MessageResolver.getMessage("member.notfound", new Object[] {"\ud64d\uae38\ub3d9"}));
        assertEquals(INVALID_URI, Message.getMsg("common.invalid.uri").getMessage());
        assertEquals(INVALID_URI, new UserException(new Msg("common.invalid.uri")).getMessage());
        // BizException's toString gives the bare text, without the class name that
        // Throwable.toString would put in front.
        assertEquals(INVALID_URI, new BizException(new Msg("common.invalid.uri"), new Exception()).toString());
    }

    @Test
    public void missingCodeGivesTheDefaultText() {
        // An unknown code gives the default text, with or without arguments, instead of throwing
        // or returning the code; MessageException does the same.
        assertEquals(DEFAULT, MessageResolver.getMessage("no.such.code"));
        assertEquals(DEFAULT, MessageResolver.getMessage("no.such.code", new Object[] {"x"}));
        assertEquals(DEFAULT, new MessageException("no.such.code").getMessage());
    }

    @Test
    public void forwardUriGoesToItsJsp() throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        // forward.list.do under /a maps to list.jsp in the same folder: the "forward." prefix and
        // ".do" suffix are stripped.
        dispatcher.service(new MockHttpServletRequest("GET", "/a/forward.list.do"), response);

        assertEquals("/a/list.jsp", response.getForwardedUrl());
    }

    @Test
    public void includedForwardUriGoesToItsJsp() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest("GET", "/main.do");
        // The request URI is /main.do, so the controller must take the path from the include
        // attribute, and Spring then includes the JSP instead of forwarding to it.
        request.setAttribute("javax.servlet.include.request_uri", "/b/forward.detail.do");
        MockHttpServletResponse response = new MockHttpServletResponse();
        dispatcher.service(request, response);

        assertEquals("/b/detail.jsp", response.getIncludedUrl());
    }

    @Test
    public void uriThatIsNoForwardIsRefused() throws Exception {
        // Called on the bean directly, not through the dispatcher, so InvalidUriException reaches
        // the test unwrapped.
        ForwardController controller = dispatcher.getWebApplicationContext().getBean(ForwardController.class);
        try {
            controller.handleRequest(new MockHttpServletRequest("GET", "/a/list.do"), new MockHttpServletResponse());
            fail("no forward URI");
        } catch (InvalidUriException e) {
            assertEquals(INVALID_URI, e.getMessage());
        }
    }

    @Test
    public void fileAndTextAreSentAsAttachments() throws Exception {
        File file = tmp.newFile("report.bin");
        byte[] bytes = new byte[3000];
        // The bytes run through all 256 values, negative ones included, so any text or charset
        // conversion of the body would show.
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) i;
        }
        FileUtils.writeByteArrayToFile(file, bytes);
        MockHttpServletResponse response = new MockHttpServletResponse();
        FileDownLoad.download(response, file.getPath(), "\ubcf4\uace0\uc11c 1.bin");

        assertArrayEquals(bytes, response.getContentAsByteArray());
        // The name is URL-encoded from its UTF-8 bytes: non-ASCII characters become %XX and the
        // space becomes +.
        assertEquals("attachment; filename=%EB%B3%B4%EA%B3%A0%EC%84%9C+1.bin", response.getHeader("Content-disposition"));

        response = new MockHttpServletResponse();
        FileDownLoad.downloadText(response, "\ud55c\uae00 text", "a.txt");

        assertEquals("\ud55c\uae00 text", response.getContentAsString());
        // Charset parameters are stripped before comparing, so only the text/plain media type is
        // pinned; the ASCII name goes out unchanged.
        assertEquals("text/plain", response.getContentType().replaceAll(";.*", ""));
        assertEquals("attachment; filename=a.txt", response.getHeader("Content-disposition"));
    }

    @Test
    public void sessionKeepsValuesUntilInvalidated() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        CommonSessionHandler handler = new CommonSessionHandler(request);
        handler.setSession("user", "kim");
        // By now the handler has created the session, so getSession(false), which never creates
        // one, returns it.
        handler.setMaxInactiveInterval(600);

        MockHttpSession session = (MockHttpSession) request.getSession(false);
        assertEquals("kim", session.getAttribute("user"));
        assertEquals("kim", handler.getSession("user"));
        assertEquals(session.getId(), handler.getId());
        assertEquals(600, handler.getMaxInactiveInterval());
        // The handler passes these through to the session it created: the same id, the interval
        // just set, the same creation time, and isNew true for a session from this request.
        assertTrue(handler.isNew());
        assertEquals(session.getCreationTime(), handler.getCreationTime());
        // invalidate ends the underlying session, which the mock then reports as invalid.
        handler.invalidate();
        assertTrue(session.isInvalid());
    }

    @Test
    public void beanOfTheRootContextIsLookedUp() {
        // Only the servlet context is given, so the bean must come from the root context loaded
        // from applicationContext.xml.
        assertTrue(ContextUtil.getBean(servletContext, "messageResolver") instanceof MessageResolver);
    }
}
