/*
 * Spring MVC controller that maps a URI such as ".../forward.name.<ext>" to a view name
 * ".../name.jsp" and returns it as a ModelAndView. The extension comes from the injected ext
 * property, and URIs not in that form raise InvalidUriException.
 */
package com.selvomex.servlet.controller;

import com.selvomex.message.Message;
import com.selvomex.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.Controller;

public class ForwardController implements Controller {
	private String ext;

    public void setExt(String ext) {
        this.ext = ext;
    }

	public ModelAndView handleRequest(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		// During a RequestDispatcher include, getRequestURI still reports the outer request, so
		// the included path is read from this attribute first.
		String request_uri = (String) request.getAttribute("javax.servlet.include.request_uri");
		if (request_uri == null) {
			request_uri = request.getRequestURI();
		}
		// With ext "do", "/app/board/forward.list.do" gives group 1 "/app/board/", group 2
		// "forward.list.do" and group 3 "list". ext is inserted into the pattern unescaped, so a
		// dot in it matches any character.
		Pattern p = Pattern.compile("(.*/)(forward\\.([^/\\\\]*)\\."+ext+")");
		Matcher m = p.matcher(request_uri);
		String dispatch_uri = "";
		if(m.find()){
			// TextUtil.replaceString puts group 3 plus ".jsp" in place of the matched file name,
			// so the example above becomes the view "/app/board/list.jsp".
			dispatch_uri = TextUtil.replaceString(request_uri, m.group(2), m.group(3)+".jsp");
			return new ModelAndView(dispatch_uri);
		}else{
			throw new InvalidUriException(Message.getMsg("common.invalid.uri"));
		}
	}
}
