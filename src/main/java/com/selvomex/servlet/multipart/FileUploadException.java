package com.selvomex.servlet.multipart;

/**
 * 설명 : 업로드 파일 저장 시 체크(타입, 확장자, 크기)에 걸리거나 저장에 실패한 경우 발생
 */
public class FileUploadException extends Exception {

	private static final long serialVersionUID = -3158446627862396723L;

	public FileUploadException(String message) {
		super(message);
	}

	public FileUploadException(String message, Throwable cause) {
		super(message, cause);
	}
}
