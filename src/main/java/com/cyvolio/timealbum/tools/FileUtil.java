/*
 * Static helpers that build file paths under external storage and the app's cache directory, read,
 * write and delete files, and derive names and extensions from paths and URLs. They also compute
 * MD5 hashes and send a few Android intents for APK install and media scanning, plus an
 * installed-package check. The methods share no mutable state beyond the size constants and the
 * log tag, and some delegate to others: getImagePath uses getFileNameWithoutExtension, which uses
 * getFileName; readTextFile uses readTextFromFile; deleteFileOrDirectoryPath uses
 * deleteRecursively. Many report failure through return values such as null, false, 0 or numeric
 * codes, printing the stack trace instead of throwing.
 */
package com.cyvolio.timealbum.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.library.utils.XLLog;
import com.cyvolio.timealbum.TimeAlbumApplication;
import com.cyvolio.timealbum.a.AppConfig;
import com.cyvolio.timealbum.ui.account.LoginHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtil {

	static String TAG = FileUtil.class.getSimpleName();

	/**
	 * Byte counts used as chunk-size thresholds by createFileWithSize; they are public and not
	 * final, so reassigning them changes how that method chunks its writes.
	 */
	public static long KB = 1024L;
	public static long MB = 1048576L;
	public static long TEN_MB = 10485760L;

	/**
	 * 获取SD卡目录地址
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * Builds a JPEG path in a subfolder of the public Pictures directory, creating the folder if
	 * needed; resId "a/photo.png" with ts 5 gives ".../photo_5.jpg".
	 */
	public static String getImagePath(String resId, long ts) {
		File fDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

		fDir = new File(fDir.getAbsolutePath() + "/xiazaibao");

		XLLog.info(TAG, "fDir =" + fDir.getPath());

		if (!fDir.exists()) {

			fDir.mkdirs();
		}

		// getFileNameWithoutExtension returns "" when the name has no inner dot, so resId "photo"
		// with ts 5 yields "_5.jpg".
		return fDir.getPath() + File.separator + getFileNameWithoutExtension(resId)
				+ "_" + ts + ".jpg";
	}

	/**
	 * 获取缓存文件夹路径
	 * 
	 * @return
	 */
	public static String getExternalCachePath() {
		String path = TimeAlbumApplication.getInstance().getExternalCacheDir().getPath();
		return path;
	}

	/**
	 * 获取临时文件路径路径
	 * 
	 * @return
	 */
	public static String getTmpFilePath() {
		String sdpath = FileUtil.getExternalCachePath();

		String path = sdpath + File.separator + "TmpFile";
		File destFile = new File(path);
		// The mkdirs result is not checked; the path is returned whether or not the folder could
		// be created.
		destFile.mkdirs();
		return destFile.getPath();
	}

	/**
	 * 删除指定文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFile(String filePath) {
		// Returns false both for a null path and for a path that does not exist, so false does not
		// by itself mean a delete was attempted.
		if (filePath == null)
			return false;
		File file = new File(filePath);
		if (file.exists()) {
			return file.delete();
		} else {
			return false;
		}
	}

	/**
	 * 删除文件或文件夹
	 * 
	 * @param fp
	 * @return 0为删除成功，-1为删除失败
	 */
	public int deleteFileOrDirectory(String fp) {
		// A writable file is deleted and control falls through to the final return of 0. A
		// readable directory is emptied and then removed, and anything else, including a missing
		// path, gives -1.
		File f = new File(fp);
		if (f.exists() && f.isFile() && f.canWrite()) {
			f.delete();
		}

		else if (f.exists() && f.isDirectory() && f.canRead()) {
			String[] fileList = f.list();
			if (fileList != null && fileList.length == 0) {
				f.delete();
				return 0;
			}
			// Subdirectories are removed by recursion and plain files directly. Whether the
			// directory itself can then be deleted decides the 0 or -1 result.
			if (fileList != null && fileList.length > 0) {
				for (int i = 0; i < fileList.length; i++) {
					File tf = new File(f.getAbsolutePath() + "/" + fileList[i]);
					if (tf.isDirectory())
						deleteFileOrDirectory(tf.getAbsolutePath());
					else if (tf.isFile())
						tf.delete();
				}
			}
			if (f.exists() && f.delete()) {
				return 0;
			}
			return -1;
		} else {
			return -1;
		}

		return 0;
	}

	/**
	 * 从下载地址中获取文件名
	 */
	public static String getFileNameFromUrl(String durl) {
		String urlFileName = "";
		if (TextUtils.isEmpty(durl)) {

		} else {
			int lastQKPos = durl.lastIndexOf('?');
			int lastXGPos = durl.lastIndexOf("/");
			if (lastQKPos > 0 && lastXGPos >= lastQKPos) {
				// 说明:"?"在链接中，但是特殊链接，”？“在“/”后面，这么做为了防止destFileName = "" ！！！
				urlFileName = UUID.randomUUID().toString();
			} else {
				int index = lastXGPos + 1;
				int endIndex = lastQKPos < 0 ? durl.length() : lastQKPos;
				urlFileName = durl.substring(index, endIndex);
			}

		}
		return urlFileName;
	}

	/**
	 * 根据文件路径(url)截取扩展名
	 * 
	 * @param durl
	 * @return
	 */
	public static String getFileExtension(String durl) {
		String urlFileName = "";
		if (TextUtils.isEmpty(durl)) {
			urlFileName = null;
		} else {
			int lastSPos = durl.lastIndexOf('.');
			if (lastSPos < 0) {
				urlFileName = "unknown";
			} else {
				urlFileName = durl.substring(lastSPos + 1);
			}
		}

		return urlFileName;
	}

	/**
	 * 创建文件并指定大小
	 * 
	 * @param file
	 * @param filesize
	 *            byte
	 * @return
	 */
	public static boolean createFileWithSize(File file, long filesize) {
		boolean result = false;
		FileOutputStream fos = null;
		try {
			if (file.exists() || file.createNewFile()) {
				// The chunk is the largest of 1 KB, 1 MB or 10 MB that filesize exceeds, or
				// filesize itself (at least 1) when it is 1 KB or less. For 3,000,000 bytes the chunk is 1 MB,
				// giving two full chunks plus 902,848 remaining bytes, all zero-filled.
				long maxWriteSize = Math.max(filesize, 1);
				if (filesize > KB) {
					maxWriteSize = KB;
				}
				if (filesize > MB) {
					maxWriteSize = MB;
				}
				if (filesize > TEN_MB) {
					maxWriteSize = TEN_MB;
				}
				long bufferNum = filesize / maxWriteSize;
				long bufferLeft = filesize % maxWriteSize;
				// Opening without append truncates an existing file, so afterwards it holds
				// exactly filesize zero bytes. A filesize of 0 leaves an empty file.
				fos = new FileOutputStream(file);
				FileChannel fc = fos.getChannel();
				for (int i = 0; i < bufferNum; i++)
					fc.write(ByteBuffer.allocate((int) maxWriteSize));
				// The remainder write may be a zero-length buffer when filesize divides evenly by
				// the chunk size, which writes nothing.
				fc.write(ByteBuffer.allocate((int) bufferLeft));
				fos.close();
				result = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null)
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		return result;
	}

	/**
	 * 使用系统程序安装APK
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void installApk(Activity context, String filePath) {
		// The file URI is passed to the system viewer with the APK MIME type, so the installer
		// prompt is started from the given activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(filePath)),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	/**
	 * 获取文件md5
	 * 
	 * @param file
	 * @return
	 */
	public static String getFileMd5(File file) {
		String value = null;
		if (file != null && file.exists()) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				// The whole file is memory-mapped read-only and fed to the digest in one update
				// call.
				MappedByteBuffer byteBuffer = in.getChannel().map(
						FileChannel.MapMode.READ_ONLY, 0, file.length());
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(byteBuffer);
				BigInteger bi = new BigInteger(1, md5.digest());
				// BigInteger drops leading zeros, so the hex string can be shorter than 32
				// characters. getMd5String pads every byte instead. Null is returned for a missing
				// file or on any exception.
				value = bi.toString(16);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (null != in) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return value;
	}

	/**
	 * 读取文件中的数据,以byte[] 字节数组返回
	 * 
	 * @param filePath
	 * @return
	 */
	public static byte[] readFileBytes(String filePath) {
		byte buffer[] = null;
		File file = new File(filePath);
		if (file.exists() && file.isFile()) {
			// The length is cast to int, and an empty file leaves the buffer null.
			int fileLen = (int) file.length();
			if (fileLen > 0) {
				buffer = new byte[fileLen];
				FileInputStream fis = null;
				int offset = 0;
				try {
					fis = new FileInputStream(filePath);
					while (true) {
						// 将文件内容读到缓冲区
						int iLen = fis.read(buffer, offset, fileLen - offset);
						if (iLen != -1) {
							offset += iLen;
							if (offset != fileLen) {
								continue;
							}
						}
						break;
					}
					fis.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					buffer = null;
				} catch (IOException e) {
					e.printStackTrace();
					buffer = null;
					if (null != fis) {
						try {
							fis.close();
						} catch (IOException e2) {
							e2.printStackTrace();
						}
					}
				}

			}

		}
		return buffer;
	}

	/**
	 * 获取文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileName(String filePath) {
		File file = new File(filePath);
		return file.getName();
	}

	/**
	 * 获取上一级目录路径
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getParentPath(String filePath) {
		File file = new File(filePath);
		return file.getParent();
	}

	/**
	 * 以char为分割，get分割后的最后一段(不包括char本身)
	 * 
	 * @param text
	 * @param c
	 * @return
	 */
	public static String getSubstringAfterChar(String text, char c) {
		int dot = text.lastIndexOf(c);
		if (-1 != dot) {
			// Returns the text after the last occurrence of c, or the whole text if c is absent;
			// "a.b.c" with '.' gives "c".
			text = text.substring(dot + 1);
		}
		return text;
	}

	/**
	 * 获取文件扩展名,如果没有扩展名,返回""
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileExtensionOrEmpty(String filePath) {
		String extension = "";
		if (filePath != null && filePath.length() > 0) {
			// The dot must exist and must not be the last character, so "a.tar.gz" gives "gz"
			// while "name." gives "". A dot in a directory part counts too, so "dir.v2/file" gives
			// "v2/file".
			int i = filePath.lastIndexOf('.');
			if (i > -1 && i < filePath.length() - 1) {
				extension = filePath.substring(i + 1);
			}
		}
		return extension;
	}

	/**
	 * 获取文件不带扩展名的文件名
	 * 
	 * @param filePath
	 * @return
	 */
	public static String getFileNameWithoutExtension(String filePath) {
		String tempfilename = getFileName(filePath);
		String filename = "";

		if (tempfilename != null && tempfilename.length() > 0) {
			int dot = tempfilename.lastIndexOf('.');
			// The dot must be past index 0 and before the end, so ".hidden" and "photo" both give
			// "", and "a.b.jpg" gives "a.b".
			if ((dot > 0) && (dot < (tempfilename.length() - 1))) {
				filename = tempfilename.substring(0, dot);
			}

		}

		return filename;
	}

	/**
	 * 将位图压缩保存到指定路径下的文件夹中，成功则返回0；失败返回非0值
	 * 
	 * @param bm
	 * @param filePath
	 * @param quality
	 * @return 成功返回0，失败返回非0
	 */
	public static int saveBitmapToFile(Bitmap bm, String filePath,
			int quality) {

		// 成功返回0,失败返回非0值
		int ret = 1;

		Bitmap myBitmap = bm;

		if (myBitmap != null) {
			try {
				FileOutputStream fios = new FileOutputStream(filePath);
				// The bitmap is always written as JPEG, whatever extension filePath has. The
				// method returns 0 only when compress reports success and flush and close succeed.
				// A null bitmap, a failed compress or a flush or close error gives 1, and a path
				// that cannot be opened gives 2.
				boolean compressed = myBitmap.compress(Bitmap.CompressFormat.JPEG, quality, fios);
				try {
					fios.flush();
					fios.close();
					if (compressed) {
						ret = 0;
					}
				} catch (IOException e) {
					e.printStackTrace();
					try {
						fios.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				ret = 2;
			}
		}
		return ret;
	}

	/**
	 * 通知媒体库扫描指定文件
	 * 
	 * @param context
	 * @param filePath
	 */
	public static void scanMediaFile(Context context, String filePath) {
		// Broadcasts a scan request for the file's URI so the media store picks up a newly written
		// file, such as one saved by saveBitmapToFile.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean isPathExists(String filePath) {
		// Null or empty paths are rejected here before a File is built.
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}

		return isFileExists(new File(filePath));
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isFileExists(File file) {

		return (file.exists());
	}

	/**
	 * 读取文本文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static String readTextFile(String filePath) {
		String s = null;
		if (TextUtils.isEmpty(filePath)) {
			s = null;
		} else {
			File file = new File(filePath);
			s = readTextFromFile(file);
		}

		return s;
	}

	/**
	 * 读取文本文件
	 * 
	 * @param file
	 * @return
	 */
	public static String readTextFromFile(File file) {
		String returnValue = null;
		if (file.exists()) {
			StringBuilder s = null;

			try {
				// readLine strips line terminators and lines are appended without separators, so a
				// file holding "a\nb" yields "ab". An empty file yields "", and a missing file or
				// any exception yields null.
				BufferedReader br = new BufferedReader(new FileReader(file));
				s = new StringBuilder();

				try {
					String line;

					while ((line = br.readLine()) != null)
						s.append(line);

				} finally {
					br.close();
				}
				returnValue = s.toString();

			} catch (Exception e) {
				e.printStackTrace();

			}
		}

		return returnValue;
	}

	/**
	 * 递归删除指定文件夹的内容
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean deleteFileOrDirectoryPath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return false;
		}
		return deleteRecursively(new File(filePath));
	}

	/**
	 * 递归删除指定文件夹内容
	 * 
	 * @param dir
	 * @return
	 */
	public static boolean deleteRecursively(File dir) {
		boolean returnValue = false;
		// A path that does not exist counts as deleted and returns true.
		if (!dir.exists()) {
			returnValue = true;
		} else {
			if (dir.isDirectory()) {
				File[] children = dir.listFiles();
				// When listing fails or any child fails to delete, false is returned at once and
				// the remaining children and the directory are left in place.
				if (children == null) {
					return returnValue;
				}
				for (File child : children) {
					boolean success = deleteRecursively(child);
					if (!success) {
						return returnValue;
					}
				}
			}

			// The directory is now empty so delete it
			returnValue = dir.delete();
		}
		return returnValue;
	}

	/**
	 * 将文本保存到指定路径
	 * 
	 * @param text
	 * @param file
	 */
	public static void writeTextToFile(String text, File file) {
		// Empty or null text leaves the file untouched, even if it already exists with older
		// content.
		if (TextUtils.isEmpty(text)) {
			return;
		}

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}

		try {
			// PrintWriter truncates the file before writing. Its write does not throw IOException,
			// so a failed write is not reported to the caller.
			PrintWriter writer = new PrintWriter(file);
			try {
				writer.write(text);
			} finally {
				writer.close();
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * A path that does not exist yet counts as not writable.
	 */
	public static boolean canWrite(String filePath) {
		return new File(filePath).canWrite();
	}

	/**
	 * 将文本保存到指定路径
	 * 
	 * @param text
	 * @param filePath
	 */
	public static void writeTextToPath(String text, String filePath) {
		// Both text and path must be non-empty; otherwise nothing is written.
		if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(filePath)) {
			writeTextToFile(text, new File(filePath));
		}
	}

	/**
	 * 从文件地址中判定是否私有空间文件
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean hasPrivateMarker(String filePath) {

		// The '.' is escaped, so only the literal ".private" marker matches. The search is
		// case-insensitive and not anchored.
		Pattern pattern = Pattern.compile("\\.private", Pattern.CASE_INSENSITIVE
				| Pattern.DOTALL);
		// The pattern is compiled on each call and matched anywhere in the path, so
		// "/a/.PRIVATE/b" returns true.
		Matcher matcher = pattern.matcher(filePath);
		return matcher.find();

	}

	/**
	 * 对私有和共享空间的路径进行文件夹名称的显示替换
	 * 
	 * @param filePath
	 * @return
	 */
	public static String replaceSharedMarkers(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			// Unlike hasPrivateMarker, these checks are case-sensitive. Only one marker kind is
			// replaced, with ".private" taking precedence, and every occurrence of that marker is
			// substituted with its display label.
			if (filePath.contains(".private")) {
				filePath = filePath.replace(".private",
						AppConfig.FolderNames.PRIVATE_FOLDER_LABEL);
			} else if (filePath.contains("shared_x9")) {
				filePath = filePath.replace("shared_x9",
						AppConfig.FolderNames.SHARED_FOLDER_LABEL);
			}
		}
		return filePath;
	}

	/**
	 * 判断路径是否匹配当前登录信息对应的目录格式
	 * 
	 * @param filePath
	 * @return
	 */
	public static boolean matchesLoginPattern(String filePath) {
		// The current user's id is compiled as a regular expression on every call and searched
		// case-insensitively anywhere in the path. Regex metacharacters in the id therefore act as
		// pattern syntax.
		Pattern pattern = Pattern.compile(
				LoginHelper.getInstance().getUserInfo().getUserId(), Pattern.CASE_INSENSITIVE
						| Pattern.DOTALL);
		Matcher matcher = pattern.matcher(filePath);
		return matcher.find();
	}

	/**
	 * 以"/"为分割，get分割后的最后一段(不包括"/"本身)
	 * 
	 * @param text
	 * @return
	 */
	public static String getNameAfterLastSlash(String text) {
		// Same result as getSubstringAfterChar with '/'; "a/b/c.txt" gives "c.txt", and a string
		// without "/" is returned unchanged.
		int dot = text.lastIndexOf("/");
		if (-1 != dot) {
			text = text.substring(dot + 1);
		}
		return text;
	}

	/**
	 * 获取指定文件的大小
	 * 
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file) {

		long size = 0;
		if (file != null && file.exists()) {
			try {
				// The stream is opened only as an existence and readability check. Null, missing
				// or unopenable files give a size of 0.
				FileInputStream fis = new FileInputStream(file);
				// The size is the file's length; the stream is opened first, so a missing file or a
				// read error gives 0.
				size = file.length();
				fis.close();
			} catch (FileNotFoundException e) {
				XLLog.error(TAG,
						"FileUtil -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			} catch (IOException e) {
				XLLog.error(TAG,
						"FileUtil -> getFileSizes, IOException :" + e);
				e.printStackTrace();
			}

			XLLog.debug(TAG,
					"FileUtil -> getFileSizes, size :" + size);

		} else {
			XLLog.verbose(TAG,
					"file == null || !file.exists():");
		}
		return size;
	}

	/**
	 * 生成md5
	 * 
	 * @param str
	 * @return
	 */
	public static String getMd5String(String str) {
		try {

			// The bytes come from the platform default charset, so the digest depends on that
			// charset for non-ASCII input.
			byte[] digest = java.security.MessageDigest.getInstance("MD5")
					.digest(str.getBytes());
			StringBuilder strBuf = new StringBuilder(40);
			for (byte b : digest) {
				// A byte below 0x10 gets a leading "0", so every byte becomes two hex digits and
				// the result is always 32 characters. Null is returned if the digest cannot be
				// computed.
				if (((b & 0xFF) >> 4) == 0) {
					strBuf.append("0").append(
							Integer.toHexString(b & 0xFF));
				} else {
					strBuf.append(Integer.toHexString(b & 0xFF));
				}
			}
			return strBuf.toString();
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return null;
	}

	public static long getFileSizeSafe(String file) {
		long size = 0;
		try {

			File f = new File(file);

			// As in getFileSize, the stream is opened only as a check, and a file that cannot be
			// opened gives 0.
			FileInputStream fis = new FileInputStream(f);
			size = f.length();
			fis.close();
		} catch (FileNotFoundException e) {
			XLLog.error( "getFileSizeNoThrow -> getFileSizes, IOException :"
					+ e);
			e.printStackTrace();
		} catch (IOException e) {
			XLLog.error( "getFileSizeNoThrow -> getFileSizes, IOException :"
					+ e);
			e.printStackTrace();
		}
		return size;
	}

	/**
	 * 判断应用是否已安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		boolean installed = false;
		PackageManager pm = context.getPackageManager();
		try {
			// A NameNotFoundException from the lookup is the only signal that the package is
			// absent.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}

	public static String normalizeSlashes(String s) {
		String str = null;
		if (s != null) {
			// Characters are compacted in place within a copy of the string, collapsing each run
			// of '/' into a single slash; "//a///b/" becomes "/a/b".
			char[] cArray = s.toCharArray();
			int len = cArray.length;
			int index = 0;
			boolean prevSlash = false;
			for (int i = 0; i < len; i++) {
				char c = cArray[i];
				if (c == '/') {
					if (!prevSlash) {
						cArray[index++] = c;
						prevSlash = true;
					}
				} else {
					cArray[index++] = c;
					prevSlash = false;
				}
			}
			// Remove trailing slash.
			if (prevSlash && index > 1)
				index--;
			// When nothing was removed, the original string instance is returned, and null input
			// returns null.
			if (index != len)
				str = new String(cArray, 0, index);
			else
				str = s;
		}
		return str;

	}
}
