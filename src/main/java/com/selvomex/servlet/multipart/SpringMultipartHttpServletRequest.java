/*
 * Request wrapper that Spring's multipart handling gets from
 * SpringMultipartResolver.resolveMultipart. It layers the form fields parsed from the multipart
 * body, a map of names to String arrays, over the wrapped request's own parameters. It also serves
 * the uploaded files from a map of field names to lists of MultipartFile. Parameter lookups check
 * the multipart map first and fall back to the wrapped request, and getUploadFile(s) turn
 * Commons-backed parts into UploadFile objects.
 */
package com.selvomex.servlet.multipart;

import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 *
 * 설명 : Spring MultipartHttpServletRequest 구현체 오버라이드<br/>
 * 			MultipartResolver에서 만들어진 관련 정보를 처리한다.
 */
public class SpringMultipartHttpServletRequest extends HttpServletRequestWrapper implements MultipartHttpServletRequest {

	/**
	 * Values must be String arrays; getParameter and getParameterValues cast them, so any other
	 * value type fails there with ClassCastException.
	 */
	private Map<String, Object> multipartParameters;

	private Map<String, List<MultipartFile>> multipartFiles;

	protected SpringMultipartHttpServletRequest(HttpServletRequest request,
			Map<String, List<MultipartFile>> multipartFiles,
			Map<String, Object> multipartParameters) {
		super(request);
		setMultipartParameters(multipartParameters);
		setMultipartFiles(multipartFiles);
	}

	public Enumeration getParameterNames() {
		// A set is used so a name present both in the query string and in the multipart body is
		// listed once.
		Set<Object> paramNames = new HashSet<Object>();
		Enumeration paramEnum = super.getParameterNames();
		while (paramEnum.hasMoreElements()) {
			paramNames.add(paramEnum.nextElement());
		}
		paramNames.addAll(getMultipartParameters().keySet());
		return Collections.enumeration(paramNames);
	}

	public String getParameter(String name) {
		String[] values = (String[])getMultipartParameters().get(name);
		if (values != null) {
			// A multipart entry with an empty array yields null and does not fall back to the
			// wrapped request.
			return (values.length > 0 ? values[0] : null);
		}
		return super.getParameter(name);
	}

	public String[] getParameterValues(String name) {
		String[] values = (String[])getMultipartParameters().get(name);
		if (values != null) {
			return values;
		}
		return super.getParameterValues(name);
	}

	@SuppressWarnings("unchecked")
	public Map<String, Object> getParameterMap() {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.putAll(super.getParameterMap());
		// The multipart values are added second, so on a duplicate name they replace the wrapped
		// request's values.
		paramMap.putAll(getMultipartParameters());
		return paramMap;
	}

	/**
	 * Set a Map with parameter names as keys and list of values as Map values.
	 */
	protected final void setMultipartParameters(Map<String, Object> multipartParameters) {
		this.multipartParameters = multipartParameters;
	}

	/**
	 * Set a Map with parameter names as keys and MultipartFile objects as values.
	 */
	protected final void setMultipartFiles(Map<String, List<MultipartFile>> multipartFiles) {
		this.multipartFiles = multipartFiles;
	}

	/**
	 * Only the parameter map is guarded here; the file accessors read multipartFiles directly.
	 */
	protected Map<String, Object> getMultipartParameters() {
		if (this.multipartParameters == null) {
			throw new IllegalStateException("Multipart request not initialized");
		}
		return this.multipartParameters;
	}

	public MultipartFile getFile(String name) {
		List<MultipartFile> list = multipartFiles.get(name);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public UploadFile getUploadFile(String name) {
		List<MultipartFile> list = multipartFiles.get(name);
		if (list != null && list.size() > 0) {
			// Only the first file for the name is wrapped, and the cast requires a
			// CommonsMultipartFile; any other MultipartFile throws ClassCastException.
			return new UploadFile(((CommonsMultipartFile) list.get(0)).getFileItem());
		} else {
			return null;
		}
	}

	public UploadFile[] getUploadFiles(String name) {
		List<MultipartFile> list = multipartFiles.get(name);
		if (list != null && list.size() > 0) {
			UploadFile[] uploadFiles = new UploadFile[list.size()];
			for (int i = 0; i < uploadFiles.length; i++) {
				MultipartFile tempMultipartFile = list.get(i);
				// Parts that are not CommonsMultipartFile leave a null at their index, so the
				// returned array keeps the list's length.
				if (tempMultipartFile instanceof CommonsMultipartFile) {
					uploadFiles[i] = new UploadFile(((CommonsMultipartFile) tempMultipartFile).getFileItem());
				}
			}
			return uploadFiles;
		} else {
			return null;
		}
	}

	/**
	 * Returns the live map, not a copy; SpringMultipartResolver.cleanupMultipart uses its values
	 * to release the files.
	 */
	public Map getFileMap() {
		return this.multipartFiles;
	}

	public Iterator<String> getFileNames() {
		return this.multipartFiles.keySet().iterator();
	}

	public List<MultipartFile> getFiles(String key) {
		return multipartFiles.get(key);
	}

	@Override
	public MultiValueMap<String, MultipartFile> getMultiFileMap() {
		return new LinkedMultiValueMap<String, MultipartFile>(this.multipartFiles);
	}

	@Override
	public String getMultipartContentType(String paramString) {
		// No per-part content type or headers are kept by this wrapper, so this method and the
		// three below return null.
		return null;
	}

	@Override
	public HttpHeaders getMultipartHeaders(String paramString) {
		return null;
	}

	@Override
	public HttpHeaders getRequestHeaders() {
		return null;
	}

	@Override
	public HttpMethod getRequestMethod() {
		return null;
	}

}
