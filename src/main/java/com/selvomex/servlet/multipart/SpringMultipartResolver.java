/*
 * Spring MultipartResolver built on Commons FileUpload. isMultipart decides whether a request has
 * a multipart body. resolveMultipart parses it with the uploader from the inherited
 * prepareFileUpload, turns the items into files and parameters through parseFileItems, and wraps
 * the request in a SpringMultipartHttpServletRequest. cleanupMultipart afterwards hands the file
 * lists to cleanupFileItems. The optional encoding set through setEncoding is passed to both
 * preparation and item parsing.
 */
package com.selvomex.servlet.multipart;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadBase;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.fileupload.servlet.ServletRequestContext;
import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;
import org.springframework.web.context.ServletContextAware;
import org.springframework.web.multipart.MaxUploadSizeExceededException;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;

/**
 * 설명 : Spring MultipartResolver 구현체 오버라이드<br/>
 * 			MultipartResolver를 이용해 Multipart Form을 처리한다.<br/>
 * 			SpringFileUploadSupport 클래스에서 파일 저장 부분을 오버라이드 하여 별도 처리한다.
 */
public class SpringMultipartResolver extends SpringFileUploadSupport implements MultipartResolver, ServletContextAware {

	/**
	 * Reflection checks once per instance whether this FileUpload version offers
	 * isMultipartContent(HttpServletRequest); if not, the request is adapted through
	 * ServletRequestContext instead.
	 */
	private final boolean commonsFileUpload12Present = ClassUtils.hasMethod(ServletFileUpload.class, "isMultipartContent", new Class[] {HttpServletRequest.class} );

	/**
	 * Stays null unless configured; the null is passed unchanged to prepareFileUpload and
	 * parseFileItems.
	 */
	private String encoding = null;

	public void setEncoding(String encoding) { this.encoding = encoding; }

	@Override
	public void setServletContext(ServletContext paramServletContext) {  }

	public boolean isMultipart(HttpServletRequest request) {
		if (request == null) {
			return false;
		}
		if (this.commonsFileUpload12Present) {
			return ServletFileUpload.isMultipartContent(request);
		}
		else {
			return ServletFileUpload.isMultipartContent(new ServletRequestContext(request));
		}
	}

	public MultipartHttpServletRequest resolveMultipart(HttpServletRequest request) throws MultipartException {
		Assert.notNull(request, "Request must not be null");
		MultipartParsingResult parsingResult = parseRequest(request);
		return new SpringMultipartHttpServletRequest(request, parsingResult.getMultipartFiles(), parsingResult.getMultipartParameters());
	}

	protected MultipartParsingResult parseRequest(HttpServletRequest request) throws MultipartException {
		FileUpload fileUpload = prepareFileUpload(this.encoding);
		try {
			@SuppressWarnings("unchecked")
			List<FileItem> fileItems = ((ServletFileUpload) fileUpload).parseRequest(request);
			return parseFileItems(fileItems, this.encoding);
		}
		catch (FileUploadBase.SizeLimitExceededException ex) {
			// This catch must come before the general FileUploadException one, because
			// SizeLimitExceededException is its subclass; it reports the configured limit through
			// Spring's size exception.
			throw new MaxUploadSizeExceededException(fileUpload.getSizeMax(), ex);
		}
		catch (org.apache.commons.fileupload.FileUploadException ex) {
			throw new MultipartException("Could not parse multipart servlet request", ex);
		}
	}

	public void cleanupMultipart(MultipartHttpServletRequest request) {
		if (request != null) {
			// The file map's values are lists of MultipartFile, one list per field name.
			cleanupFileItems(request.getFileMap().values());
		}
	}

}
