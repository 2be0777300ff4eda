/*
 * Wraps one uploaded Commons FileItem and saves it after checks. The constructor derives a
 * lower-case extension from the client file name. Callers then register allowed kinds with addType
 * or addTypes, each adding content types and extensions to two allow-lists, and may set a size
 * limit. transferTo rejects an empty or unavailable item, one over the limit, or one whose content
 * type or extension is not listed, then writes it to disk. With no types added, both lists are
 * empty, so transferTo rejects every file.
 */
package com.selvomex.servlet.multipart;

import com.selvomex.util.NumUtil;

import java.io.File;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.lang.StringUtils;

/**
 * 설명 : 공통UploadFile 클래스<br/>
 * 업로드된 파일정보를 저장하고 공통 체크 및 업로드 기능을 가진다.
 */
public class UploadFile implements Serializable{

	private static final long serialVersionUID = -5700063066587466286L;

	/**
	 * 이미지 타입 정의
	 */
	public final static int NONE = 0;

	/**
	 * Kind codes read by addType; a code not handled there adds nothing.
	 */
	public final static int IMAGE_JPG = 1;
	public final static int IMAGE_GIF = 2;
	public final static int IMAGE_PNG = 3;
	public final static int IMAGE_BMP = 4;

	/**
	 * 문서 타입 정의
	 */
	public final static int MS_PPT = 11;
	public final static int MS_WORD = 12;
	public final static int MS_EXCEL = 13;
	public final static int PDF = 21;
	public final static int HWP = 22;

	/**
	 * 동영상 타입 정의
	 */
	public final static int MOV = 31;

	/**
	 * 압축파일 타입 정의
	 */
	public final static int ZIP = 41;

	private final FileItem fileItem;

	/**
	 * Zero, the default, means no size limit, since transferTo compares only when it is above
	 * zero.
	 */
	private long max_file_size;

	/**
	 * "Report.PDF" gives "pdf" and "a.tar.gz" gives "gz"; it stays null for a name with no dot,
	 * with only a leading dot such as ".env", or ending in a dot.
	 */
	private String extension;

	private Set<String> allowedTypesSet = Collections.emptySet();
	/**
	 * The immutable empty sets are replaced by HashSets in the constructor, which is what lets
	 * addType add to them.
	 */
	private Set<String> allowedExtensionsSet = Collections.emptySet();

	public UploadFile(FileItem fileItem) {
		this.fileItem = fileItem;
		if( getOriginalFilename() != null ) {
			int idx = getOriginalFilename().lastIndexOf(".");
			if( idx > 0 && idx + 1 < getOriginalFilename().length()) {
				extension = StringUtils.lowerCase(StringUtils.substring(StringUtils.defaultString(getOriginalFilename()), idx + 1));
			}
		}

		allowedExtensionsSet = new HashSet<String>();
		allowedTypesSet  = new HashSet<String>();

	}

	public FileItem getFileItem() {
		return fileItem;
	}

	public long getMax_file_size() {
		return max_file_size;
	}

	public void setMax_file_size(long max_file_size) {
		this.max_file_size = max_file_size;
	}

	public String getExtension() {
		return extension;
	}

	public String getFieldName() {
		return fileItem.getFieldName();
	}

	public String getOriginalFilename() {
		String filename = fileItem.getName();
		if (filename == null) {
			return "";
		}
		// Strip the directory part, if any
		int pos = filename.lastIndexOf(File.separator);
		if (pos != -1) {
			return filename.substring(pos + 1);
		}
		return filename;
	}

	public String getContentType() {
		return fileItem.getContentType();
	}

	public boolean isEmpty() {
		if( fileItem.getSize() == 0 ) return true;
		else return false;
	}

	public long getSize() {
		return fileItem.getSize();
	}

	protected boolean isAvailable() {
		if (this.fileItem.isInMemory()) {
			return true;
		} else if (this.fileItem instanceof DiskFileItem) {
			return ((DiskFileItem) this.fileItem).getStoreLocation().exists();
		} else {
			// fallback
			return (this.fileItem.getSize() == fileItem.getSize());
		}
	}


	/**
	 * 업로드파일을 지정한 경로에 지정된 파일명으로 저장한다.
	 *
	 * @param save_path
	 * @param file_name
	 * @return
	 * @throws Exception
	 */
	public String transferTo(final String save_path, final String file_name) throws Exception {
		try {
			File dest = null;
			String file_path = "";

			// "/data/up/" plus "a.jpg" gives "/data/up/a.jpg", and "/data/up" gets a separator
			// added. An empty save_path makes both sides -1, so the file name is used alone.
			if (save_path.length() - 1 == save_path.lastIndexOf(File.separator)) { //File.separator 로 끝나는 경우
				file_path = save_path + file_name;
			}else {
				file_path = save_path + File.separator + file_name;
			}

			final File dir = new File(save_path);
			if (!dir.exists()) {
				// The mkdirs result is not checked; a directory that cannot be made surfaces as a
				// failure at write and is wrapped as a save error.
				dir.mkdirs();
			}

			dest = new File(file_path);

			// Checks run in this order: empty, then availability, then size, so the first failing
			// one sets the message.
			if (this.isEmpty()) {
				throw new FileUploadException("죄송합니다. 파일사이즈가 0바이트 입니다.");
			} else if (!this.isAvailable()) {
				throw new FileUploadException("죄송합니다. 파일정보가 올바르지 않습니다.");
			} else if (this.getMax_file_size() > 0 && this.getSize() > this.getMax_file_size()) {
				String[] args = { NumUtil.notation(this.getMax_file_size()), NumUtil.notation(this.getSize()) };
				throw new FileUploadException("죄송합니다. 지정된 용량을 초과 하였습니다.");
			}

			// A "none" entry, added only by type NONE, switches off both allow-list checks.
			if (!allowedTypesSet.contains("none")) {
				// Type and extension are checked independently, so with PNG and JPG both added, a
				// file sent as image/png but named .jpg passes. A null extension is never in the
				// set and is rejected.
				if (!allowedTypesSet.contains(this.getContentType())) {
					throw new FileUploadException("죄송합니다. 허용되지 않는 파일입니다.");
				}

				if (!allowedExtensionsSet.contains(this.getExtension())) {
					throw new FileUploadException("죄송합니다. 허용되지 않는 파일입니다.");
				}
			}

			// An existing file at the destination is replaced; if it cannot be deleted, the upload
			// fails.
			if (dest.exists() && !dest.delete()) {
				throw new FileUploadException("죄송합니다. 파일정보가 올바르지 않습니다.");
			}

			this.fileItem.write(dest);

			// Only the last path element is returned, not the full destination path.
			return dest.getName();
		}
		catch (FileUploadException e) {
			// Exceptions already of this type pass through with their own message; any other
			// failure is wrapped with a generic save-error message.
			throw e;
		}
		catch (Exception e) {
			throw new FileUploadException("죄송합니다. 파일 저장중 오류가 발생했습니다.", e);
		}
	}


	public void addTypes(int[] types) {
		// A null array is treated as no types.
		for(int i=0; types != null && i<types.length; i++) {
			addType(types[i]);
		}
	}

	public void addType(int type) {
		switch ( type )
		{
			// There is no break after NONE, so it falls through and also adds the JPEG extensions
			// and content types.
			case NONE :
				allowedTypesSet.add("none");
			case IMAGE_JPG :
				allowedExtensionsSet.add("jpg");
				allowedExtensionsSet.add("jpeg");
				allowedTypesSet.add("image/pjpeg");
				allowedTypesSet.add("image/jpeg");
				break;
			case IMAGE_GIF :
				allowedExtensionsSet.add("gif");
				allowedTypesSet.add("image/gif");
				break;
			case IMAGE_PNG :
				allowedExtensionsSet.add("png");
				allowedTypesSet.add("image/x-png");
				allowedTypesSet.add("image/png");
				break;
			case IMAGE_BMP :
				allowedExtensionsSet.add("bmp");
				allowedTypesSet.add("image/bmp");
				break;
			case MS_PPT :
				allowedExtensionsSet.add("ppt");
				allowedTypesSet.add("application/vnd.ms-powerpoint");
				allowedExtensionsSet.add("pptx");
				allowedTypesSet.add("application/vnd.openxmlformats-officedocument.presentationml.presentation");
				break;
			case MS_WORD :
				allowedExtensionsSet.add("doc");
				allowedTypesSet.add("application/msword");
				allowedExtensionsSet.add("docx");
				allowedTypesSet.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
				break;
			case MS_EXCEL :
				allowedExtensionsSet.add("xls");
				allowedTypesSet.add("application/vnd.ms-excel");
				allowedExtensionsSet.add("xlsx");
				allowedTypesSet.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
				break;
			case PDF :
				allowedExtensionsSet.add("pdf");
				allowedTypesSet.add("application/pdf");
				break;
			case HWP :
				allowedExtensionsSet.add("hwp");
				allowedTypesSet.add("application/haansofthwp");
				break;
			case MOV :
				allowedExtensionsSet.add("avi");
				allowedTypesSet.add("video/x-msvideo");

				allowedExtensionsSet.add("mp4");
				allowedTypesSet.add("video/mp4");

				allowedExtensionsSet.add("wmv");
				allowedTypesSet.add("video/x-ms-wmv");

				break;
			case ZIP :
				allowedExtensionsSet.add("zip");
				allowedTypesSet.add("application/zip");

				allowedTypesSet.add("application/x-zip");
				allowedTypesSet.add("application/x-zip-compressed");
				// Generic binary content is accepted here, but the extension must still be zip
				// unless other kinds were added.
				allowedTypesSet.add("application/octet-stream");
				break;
		}
	}

}
