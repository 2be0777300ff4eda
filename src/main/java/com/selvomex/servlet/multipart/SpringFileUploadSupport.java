/*
 * Turns a multipart request into form values and uploaded files with commons-fileupload, and does
 * not store anything itself. A subclass gets a parser from prepareFileUpload, which reads
 * maxUploadSize at that moment. It parses the request into FileItems and passes them to
 * parseFileItems, which groups them by field name into a MultipartParsingResult. When the request
 * is finished, the values of getMultipartFiles() go to cleanupFileItems, which deletes the
 * temporary data the items hold.
 */
package com.selvomex.servlet.multipart;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * 설명 : SpringMultipartResolver의 기반 클래스<br/>
 * 			commons-fileupload로 Multipart 요청을 파싱해 form field와 파일로 나눈다.<br/>
 * 			파일 저장은 하지 않는다(UploadFile에서 별도 처리).
 */
public abstract class SpringFileUploadSupport {

	/**
	 * 요청 전체의 최대 크기(byte), -1은 제한 없음
	 */
	private long maxUploadSize = -1;

	/**
	 * Only parsers made by later prepareFileUpload calls see the new value, because the limit is
	 * copied into each parser when it is made.
	 */
	public void setMaxUploadSize(long maxUploadSize) {
		this.maxUploadSize = maxUploadSize;
	}

	/**
	 * encoding이 있으면 header encoding으로 쓰고, maxUploadSize를 크기 제한으로 둔 ServletFileUpload를 만든다.
	 */
	protected FileUpload prepareFileUpload(String encoding) {
		// With the factory's default settings, larger items are kept in temporary files rather
		// than in memory, and cleanupFileItems removes them.
		ServletFileUpload fileUpload = new ServletFileUpload(new DiskFileItemFactory());
		if (encoding != null) {
			fileUpload.setHeaderEncoding(encoding);
		}
		fileUpload.setSizeMax(maxUploadSize);
		return fileUpload;
	}

	/**
	 * form field는 이름별 String[](순서 유지)로, 파일은 이름별 CommonsMultipartFile 목록으로 나눈다.
	 */
	protected MultipartParsingResult parseFileItems(List<FileItem> fileItems, String encoding) {
		// HashMap keys keep no field order, but each list keeps the order in which the items
		// arrived.
		Map<String, List<MultipartFile>> multipartFiles = new HashMap<String, List<MultipartFile>>();
		Map<String, List<String>> values = new HashMap<String, List<String>>();

		for (FileItem fileItem : fileItems) {
			if (fileItem.isFormField()) {
				String value;
				try {
					value = (encoding != null) ? fileItem.getString(encoding) : fileItem.getString();
				} catch (UnsupportedEncodingException ex) {
					// The checked exception becomes Spring's unchecked MultipartException, so the
					// first form field with an unknown encoding stops the whole parse.
					throw new MultipartException("Unsupported encoding: " + encoding, ex);
				}
				if (!values.containsKey(fileItem.getFieldName())) {
					values.put(fileItem.getFieldName(), new ArrayList<String>());
				}
				// Repeated names collect: fields a=1, a=2, b=3 give a to [1, 2] and b to [3].
				values.get(fileItem.getFieldName()).add(value);
			} else {
				if (!multipartFiles.containsKey(fileItem.getFieldName())) {
					multipartFiles.put(fileItem.getFieldName(), new ArrayList<MultipartFile>());
				}
				// Every non-form item is wrapped, and several files under one field name share a
				// list.
				multipartFiles.get(fileItem.getFieldName()).add(new CommonsMultipartFile(fileItem));
			}
		}

		Map<String, Object> multipartParameters = new HashMap<String, Object>();
		for (Map.Entry<String, List<String>> entry : values.entrySet()) {
			multipartParameters.put(entry.getKey(), entry.getValue().toArray(new String[entry.getValue().size()]));
		}
		return new MultipartParsingResult(multipartFiles, multipartParameters);
	}

	/**
	 * 각 요소는 한 field의 파일 목록이며, 각 파일의 임시 저장소를 지운다.
	 */
	protected void cleanupFileItems(Collection<?> multipartFiles) {
		for (Object files : multipartFiles) {
			// Each element must be a List, as the values of getMultipartFiles() are; any other
			// element fails with ClassCastException, and entries that are not CommonsMultipartFile
			// are skipped.
			for (Object file : (List<?>) files) {
				if (file instanceof CommonsMultipartFile) {
					((CommonsMultipartFile) file).getFileItem().delete();
				}
			}
		}
	}

	/**
	 * 파싱 결과: 파일과 form field
	 */
	protected static class MultipartParsingResult {

		private final Map<String, List<MultipartFile>> multipartFiles;

		private final Map<String, Object> multipartParameters;

		public MultipartParsingResult(Map<String, List<MultipartFile>> multipartFiles, Map<String, Object> multipartParameters) {
			this.multipartFiles = multipartFiles;
			this.multipartParameters = multipartParameters;
		}

		public Map<String, List<MultipartFile>> getMultipartFiles() {
			return multipartFiles;
		}

		public Map<String, Object> getMultipartParameters() {
			return multipartParameters;
		}
	}
}
