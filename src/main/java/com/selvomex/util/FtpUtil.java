package com.selvomex.util;

import com.selvomex.exception.FtpException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;

/**
 * 1. 클래스명 : FtpUtil<br>
 * 2. 설명  : FTP연결 유틸<br>
<pre>
 1.  config(new HashMap)에 설정이 필요한 값
 1.1. remote_ip : FTP IP
 1.2. remote_user : FTP 아이디
 1.3. remote_passwd : FTP 비밀번호
 1.4. remote_dir : FTP 원격지 Base경로(없을 시 동작안함) 
 1.5. remote_dirs : FTP 원격지 업로드 시 업로드 경로(없을 시 동작안 함)
 1.6. local_dir : 로컬 디렉토리
 1.7. remote_filename : 원격지 파일명
 	1.7.1. 다운로드 : fetch할 파일
 	1.7.2. 업로드 : store 할 파일
 1.8. local_filename : 로컬 파일명
 	1.8.1. 다운로드 : fetch해서 생성한 파일명
 	1.8.2. 업로드 : store할 파일
 1.9. local_inputstream : upload시 file 대신 사용할 inputstream
 1.10. charset : readRemote로 읽을 file의 charset(기본 시스템 지정값)
</pre>
 */

public class FtpUtil {
	/** 원격 ip */
	public static final String	REMOTE_IP		= "remote_ip";
	/** 원격 유저 */
	public static final String	REMOTE_USER		= "remote_user";
	/** 원격 비밀번호*/
	public static final String	REMOTE_PASSWD	= "remote_passwd";
	/** 원격 지정 base 디렉토리 */
	public static final String	REMOTE_DIR		= "remote_dir";
	/** 업로드시 이동할 경로 (base이후부터 상대적) */
	public static final String	REMOTE_DIRS		= "remote_dirs";
	/** 로컬 갱신 파일 디렉토리 */
	public static final String	LOCAL_DIR		= "local_dir";
	/**로컬 파일명*/
	public static final String	LOCAL_FILENAME	= "local_filename";
	/**원격 파일*/
	public static final String	REMOTE_FILENAME	= "remote_filename";
	/**파일 업로드용 inputstream*/
	public static final String LOCAL_INPUTSTREAM = "local_inputstream";
	/**파일 인코딩*/
	public static final String CHARSET = "charset";

	public static final Log	log				= LogFactory.getLog(FtpUtil.class);


	/**
	 * Connects, logs in and switches to binary mode. It then changes to remote_dir only when that
	 * is present and non-empty; otherwise the client stays in the login directory.
	 */
	private static FTPClient getClient(Map config) throws Exception {
		FTPClient client = new FTPClient();
		// The caller gets no client when this fails, so the connection is closed here.
		try {
			client.connect((String) config.get(REMOTE_IP));

			if (!client.login((String) config.get(REMOTE_USER), (String) config.get(REMOTE_PASSWD))) {
				throw new FtpException("FTP 로그인에 실패하였습니다.");
			}

			// Binary mode stops the server from converting line endings, so file bytes are transferred
			// unchanged.
			if (!client.setFileType(FTP.BINARY_FILE_TYPE)) {
				throw new FtpException("BINARY로 변경할 수 없습니");
			}

			if (config.get(REMOTE_DIR) != null && !"".equals(config.get(REMOTE_DIR)) && !client.changeWorkingDirectory((String) config.get(REMOTE_DIR))) {
				throw new FtpException("원격 디렉토리를 변경 할 수 없습니다.");
			}
		} catch (Exception e) {
			try {
				client.disconnect();
			} catch (Exception ignore) {/*NOOP*/}
			throw e;
		}
		return client;
	}



	public static void download(Map config) throws Exception {
		FTPClient client = null;
		FileOutputStream fos = null;

		try {
			client = getClient(config);

			// Appends the separator when local_dir lacks a trailing one, e.g. "/tmp/in" becomes
			// "/tmp/in/". The change is written back into the caller's map. local_dir must be set.
			if (((String) config.get(LOCAL_DIR)).lastIndexOf(File.separator) != ((String) config.get(LOCAL_DIR)).length() - 1) {
				config.put(LOCAL_DIR, config.get(LOCAL_DIR) + File.separator);
			}

			File dir = new File((String) config.get(LOCAL_DIR));

			if (!dir.exists()) {
				// If directory creation fails, the error shows up when the output file is opened.
				dir.mkdirs();
			}
			fos = new FileOutputStream(config.get(LOCAL_DIR) + (String) config.get(LOCAL_FILENAME));

			// The local file has already been created by this point, so a refused transfer can
			// leave an empty file behind.
			if (!client.retrieveFile((String) config.get(REMOTE_FILENAME), fos)) {
				throw new FtpException("원격지 파일을 다운로드 할 수 없습니다.");
			}
		} finally {
			// Each cleanup step has its own try, so a failing close does not skip logout and
			// disconnect.
			try {
				fos.close();
			} catch (Exception e) {/*NOOP*/}

			try {
				client.logout();
			} catch (Exception e) {/*NOOP*/}

			try {
				client.disconnect();
			} catch (Exception e) {/*NOOP*/}
		}
	}


	public static void upload(Map config) throws Exception {
		FTPClient client = null;
		FileInputStream fis = null;
		InputStream is = null;

		try {
			client = getClient(config);

			// local_dir is needed only without local_inputstream.
			if (config.get(LOCAL_DIR) != null && ((String) config.get(LOCAL_DIR)).lastIndexOf(File.separator) != ((String) config.get(LOCAL_DIR)).length() - 1) {
				config.put(LOCAL_DIR, config.get(LOCAL_DIR) + File.separator);
			}

			// remote_dirs is a String[] walked in order. Each level is created, with the mkd
			// result ignored because the directory may already exist, and then entered. For
			// example, {"a","b"} ends in remote_dir/a/b.
			if (config.get(REMOTE_DIRS) != null) {

				for (String dir : (String[]) config.get(REMOTE_DIRS)){
					client.mkd(dir);
	
					if(!client.changeWorkingDirectory(dir)){
						throw new FtpException("원격지 경로를 변경 할 수 없습니다.");
					}
				}
			}

			// A supplied stream takes precedence over local_dir plus local_filename. It is closed
			// in the finally block, so the caller cannot reuse it.
			if (config.get(LOCAL_INPUTSTREAM) != null) {
				is = (InputStream) config.get(LOCAL_INPUTSTREAM);

				if (!client.storeFile((String) config.get(REMOTE_FILENAME), is)) {
					throw new FtpException("원격지에 파일을 업로드 할 수 없습니다.");
				}
			} else {
				fis = new FileInputStream(config.get(LOCAL_DIR) + (String) config.get(LOCAL_FILENAME));
	
				if (!client.storeFile((String) config.get(REMOTE_FILENAME), fis)) {
					throw new FtpException("원격지에 파일을 업로드 할 수 없습니다.");
				}
			}
		} finally {
			try {
				fis.close();
			} catch (Exception e) {/*NOOP*/}

			try {
				is.close();
			} catch (Exception e) {/*NOOP*/}

			try {
				client.logout();
			} catch (Exception e) {/*NOOP*/}

			try {
				client.disconnect();
			} catch (Exception e) {/*NOOP*/}
		}
	}

	
	/**
	 * Returns the remote file as lines. A null stream, such as for a missing file, gives an empty
	 * array. Without charset the platform default is used.
	 */
	public static String[] readRemote(Map config) throws Exception {
		FTPClient client = null;
		InputStream is = null;
		BufferedReader reader = null;
		
		try {
			client = getClient(config);
			is = client.retrieveFileStream((String) config.get(REMOTE_FILENAME));
			
			List<String> list = new ArrayList<String>();
			
			if(is != null){
				if(config.get(CHARSET) != null){
					reader = new BufferedReader(new InputStreamReader(is, (String)config.get(CHARSET)));
				}
				else {
					reader = new BufferedReader(new InputStreamReader(is));
				}
				
				String line = "";
			    		    
			    // readLine strips line terminators.
			    while ((line = reader.readLine()) != null) {
			        list.add(line);
			    }
			}
			
			return list.toArray(new String[list.size()]);
		} finally {
			try {
				is.close();
			} catch (Exception e) {/*NOOP*/}

			try {
				reader.close();
			} catch (Exception e) {/*NOOP*/}
			
			try {
				client.disconnect();
			} catch (Exception e) {/*NOOP*/}
		}
	}
	
}
