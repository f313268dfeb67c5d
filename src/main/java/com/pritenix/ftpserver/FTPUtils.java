/*
 * Wraps one shared FTPClient behind a single lazily created instance. initFTPSetting stores the
 * server details, then connects and logs in. uploadFile and downLoadFile reuse an open connection
 * or reconnect with the stored details. downLoadFile saves a named file from a folder locally and
 * passes it to readXml. listNodes then turns the root element's attributes into a map, deletes the
 * local copy and closes the session. Because successful transfers end by disconnecting, the next
 * call reconnects.
 */
package com.pritenix.ftpserver;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * FTP 服务器连接
 * 
 */
public class FTPUtils {

	private String FTPUrl;
	private int FTPPort;
	private String UserName;
	private String UserPassword;
	private FTPClient ftpClient = null;
	/**
	 * Created on the first getInstance call, then shared, so every caller uses the same client and
	 * settings.
	 */
	private static FTPUtils ftpUtilsInstance = null;
	/**
	 * Replaced with a new map on each listNodes call.
	 */
	private Map<String, String> map;

	private FTPUtils() {
		ftpClient = new FTPClient();
	}

	public static FTPUtils getInstance() {
		if (ftpUtilsInstance == null) {
			ftpUtilsInstance = new FTPUtils();
		}
		return ftpUtilsInstance;
	}

	/**
	 * 初始化FTP设置参数
	 * 
	 * @param FTPUrl
	 * @param FTPPort
	 * @param UserName
	 * @param UserPassword
	 */
	public boolean initFTPSetting(String FTPUrl, int FTPPort, String UserName,
			String UserPassword) {
		boolean isConnect = false;
		this.FTPUrl = FTPUrl;
		this.FTPPort = FTPPort;
		this.UserName = UserName;
		this.UserPassword = UserPassword;

		try {
			int reply;
			// Success is judged by the reply code of the last command, the login. For example, 230
			// is a positive completion and gives true, while 530 disconnects and gives false.
			ftpClient.connect(FTPUrl, FTPPort);
			ftpClient.login(UserName, UserPassword);// 登陆
			reply = ftpClient.getReplyCode();// 是否成功登入服务器
			System.out.println("*******ww" + reply);
			if (!FTPReply.isPositiveCompletion(reply)) {
				// Disconnecting makes isConnected false, so a later upload or download tries to
				// connect again.
				ftpClient.disconnect();
			} else {
				isConnect = true;
			}
		} catch (SocketException e) {
			System.out.println("*******SocketException" + e.toString());
		} catch (IOException e) {
			System.out.println("*******IOException" + e.toString());
		} catch (Exception e) {
			System.out.println("*******Exception" + e.toString());
		}
		return isConnect;
	}

	public boolean uploadFile(String FilePath, String FileName) {
		boolean flag = false;
		// Reconnects with the details from the last initFTPSetting call. Before any such call they
		// are null and port 0.
		if (ftpClient.isConnected()
				|| initFTPSetting(FTPUrl, FTPPort, UserName, UserPassword)) {
			try {
				// The makeDirectory result is ignored, so an existing /data folder is fine; the
				// file is stored there under FileName.
				ftpClient.makeDirectory("/data");
				ftpClient.changeWorkingDirectory("/data");

				ftpClient.setBufferSize(1024);
				ftpClient.setControlEncoding("UTF-8");
				// Passive mode and binary type are set before the transfer so the bytes are copied
				// unchanged.
				ftpClient.enterLocalPassiveMode();
				ftpClient.setFileType(FTPClient.BINARY_FILE_TYPE);
				FileInputStream fileInputStream = new FileInputStream(FilePath);
				flag = ftpClient.storeFile(FileName, fileInputStream);
				fileInputStream.close();
				// Each upload closes the session afterwards.
				ftpClient.logout();
				ftpClient.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 本地设备版本文件下载
	 * 
	 * @param FilePath
	 *            本地路径
	 * @param FileName
	 *            要下载的文件名
	 * @param appointFileFolder
	 *            指定文件夹名
	 * @return
	 */
	public Map<String, String> downLoadFile(String FilePath, String FileName,
			String appointFileFolder) {
		System.out.println("downLoadFile FilePath " + FilePath + " FileName: "
				+ FileName + " appointFileFolder: " + appointFileFolder);
		OutputStream outputStream = null;
		// 连接ftp，操作内容
		if (ftpClient.isConnected()
				|| initFTPSetting(FTPUrl, FTPPort, UserName, UserPassword)) {
			File androidFolder;
			File localFile;
			try {
				Log.i("------", ftpClient.isConnected() + "  ," + FileName);
				// The folder path is built as File.separator plus the folder name. If the change
				// fails, the listing below is of whatever directory is current.
				ftpClient.changeToParentDirectory();// 返回上个文件夹
				boolean inFolder = ftpClient.changeWorkingDirectory(File.separator
						+ appointFileFolder);
				System.out.println("是否转到文件夹下" + inFolder);
				FTPFile[] files = ftpClient.listFiles();
				System.out.println("files文件" + files.length);
				for (FTPFile ftpFile : files) {
					System.out.println("遍历文件" + ftpFile.getName());
					// Exact, case-sensitive name match; the first match is downloaded, parsed and
					// returned at once.
					if (ftpFile.getName().equals(FileName)) {
						androidFolder = new File(FilePath);
						if (!androidFolder.exists()) {
							androidFolder.mkdirs();
						}
						localFile = new File(androidFolder,
								ftpFile.getName());
						// Removes any earlier local copy before writing the new one.
						if (localFile.exists()) {
							localFile.delete();
						}
						outputStream = new FileOutputStream(androidFolder
								+ File.separator + ftpFile.getName());

						ftpClient.retrieveFile(ftpFile.getName(),
								outputStream);
						outputStream.flush();
						outputStream.close();
						// The FTP session is closed inside listNodes on this path.
						return readXml(androidFolder + File.separator
								+ ftpFile.getName());
					}
				}
				// Reached only when no listed file has the requested name.
				ftpClient.logout();
				ftpClient.disconnect();
				Log.i("-----exit", "exit=" + ftpClient.isConnected());
			} catch (IOException e) {
				System.out.println("IOException:" + e.toString());
			} catch (Exception e) {
				System.out.println("downLoadFileException:" + e.toString());
			} catch (Throwable e) {
				System.out.println("Throwable:" + e.toString());
			}
		}
		// Null when the connection fails, no file matches or any step throws.
		return null;
	}

	/**
	 * Parses the downloaded file and returns its root attributes, or null if reading or parsing
	 * fails.
	 */
	private Map<String, String> readXml(String fileName) {
		try {
			File f = new File(fileName);
			SAXReader reader = new SAXReader();
			// 禁止解析外部实体，解析器不支持时忽略
			try {
				// Each feature is set in its own try so an unsupported one does not stop the other
				// or the parse.
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			} catch (Exception e) {
				System.out.println("readXml" + e.toString());
			}
			try {
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (Exception e) {
				System.out.println("readXml" + e.toString());
			}
			Document doc = reader.read(f);
			Element root = doc.getRootElement();
			return listNodes(root, f);
		} catch (Exception e) {
			System.out.println("readXml" + e.toString());
		}
		return null;
	}

	/**
	 * Reads only the root element's attributes, not its children. For example, <root a="1" b="2"/>
	 * gives {a=1, b=2}. The method then deletes the local file and logs out of the server.
	 */
	public Map<String, String> listNodes(Element node, File f)
			throws IOException {
		/** 当前节点的名称和属性 */
		System.out.println("**************当前节点的名称：************"
				+ node.getName());// 当前节点的名称
		List<Attribute> listAttr = node.attributes();// 当前节点的所有属性的list
		map = new HashMap<String, String>();
		for (Attribute attr : listAttr) {// 遍历当前节点的所有属性
			String name = attr.getName();// 属性名称
			String value = attr.getValue();// 属性的值
			map.put(name, value);
		}
		//删除文件
		f.delete();
		ftpClient.logout();
		ftpClient.disconnect();
		return map;
	}

	/**
	 * An IOException while closing is only printed.
	 */
	public void closeFtp() {
		try {
			ftpClient.logout();
			ftpClient.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
