/*
 * Builds storage paths under a root folder and offers small helpers to size, delete, write and
 * read files there. The root comes from getRootDir, which weighs a saved preference, the device
 * brand and whether an extra SD card is present. Every path getter calls getRootDir again, so
 * changing the preference moves all later paths, and each subfolder sits under DIRECTORY. I/O
 * errors are printed or swallowed, leaving a size of 0, an empty string or no file.
 */
package com.lorrono.baodianshipin.log;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.lorrono.baodianshipin.ApplicationContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileUtils {
	public static String DIRECTORY = "baodianshipin";
	public static String OFFLINE_DIRE = "video";
	public static String OFFLINE_DANMU_DIRE = "danmu";
	public static String BACKUP_DB_DIRE = "backupdownloaddb";
	public static String BITMAPUTILS_DISKCACHEPATH = "bitmapDiskCachePath";
	public static String JSON_CACHE = ".json";

	/**
	 * Trace: with choose_cache_url true and at least one extra SD path, a Lenovo device gets
	 * primary external storage and others get CommonUtils.getExternalFileDir(). Without that
	 * choice, a Lenovo with an extra SD card gets getExternalFileDir() and every other case gets
	 * primary storage, so on Lenovo the two options are swapped.
	 */
	public static String getRootDir() {
		StringBuffer modePath = new StringBuffer();
		SharedPreferences sp = ApplicationContext.sharepre;
		boolean select = sp.getBoolean("choose_cache_url",false);
		// The preference only counts when CommonUtils reports a non-null, non-empty list of extra
		// SD card paths; otherwise the else branch runs.
		if (select
				&& (CommonUtils.getExtSDCardPath() != null && CommonUtils
						.getExtSDCardPath().size() > 0)) {
			if(Build.BRAND.equals("Lenovo")){
				modePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			}else{
				modePath.append(CommonUtils.getExternalFileDir());
			}
			Logger.v("test", "sd------" + modePath.toString());
		} else {
			if (Build.BRAND.equals("Lenovo") && (CommonUtils.getExtSDCardPath()!=null&&CommonUtils.getExtSDCardPath().size() > 0)) {
				modePath.append(CommonUtils.getExternalFileDir());
			} else {
				modePath.append(Environment.getExternalStorageDirectory().getAbsolutePath());
			}
			Logger.v("test", "mb------" + modePath.toString());
		}
		return modePath.toString();

	}

	public static boolean checkSDCard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getDirectory() {
		StringBuffer modePath = new StringBuffer();
		modePath.append(getRootDir());
		modePath.append(File.separator + DIRECTORY);
		return modePath.toString();
	}

	public static String getBackupDbDire() {
		StringBuffer modePath = new StringBuffer();
		modePath.append(getRootDir());
		modePath.append(File.separator + DIRECTORY + File.separator
				+ BACKUP_DB_DIRE);
		return modePath.toString();
	}

	public static String getBitmapDiskCachePath() {
		StringBuffer modePath = new StringBuffer();
		modePath.append(getRootDir());
		modePath.append(File.separator + DIRECTORY + File.separator
				+ BITMAPUTILS_DISKCACHEPATH);
		return modePath.toString();
	}

	public static String getOfflineDire() {
		StringBuffer modePath = new StringBuffer();
		modePath.append(getRootDir());
		modePath.append(File.separator + DIRECTORY + File.separator
				+ OFFLINE_DIRE);
		return modePath.toString();
	}

	public static String getOfflineFilePath(String file_name) {
		return getRootDir() + File.separator + DIRECTORY + File.separator
				+ OFFLINE_DIRE + File.separator + file_name;
	}

	public static String getOfflineDanmuDire() {
		StringBuffer modePath = new StringBuffer();
		modePath.append(getRootDir());
		modePath.append(File.separator + DIRECTORY + File.separator
				+ OFFLINE_DANMU_DIRE);
		return modePath.toString();
	}

	public static String getOfflineDanmuFilePath(String file_name) {
		return getRootDir() + File.separator + DIRECTORY + File.separator
				+ OFFLINE_DANMU_DIRE + File.separator + file_name;
	}

	/**
	 * JSON_CACHE is used as a folder name here, so the result ends in the DIRECTORY folder
	 * followed by a ".json" folder.
	 */
	public static String getJsonCacheDire() {
		return getRootDir() + File.separator + DIRECTORY + File.separator
				+ JSON_CACHE;
	}

	/**
	 * 删除文件或者目录
	 */
	public static void deleteDirectory(File currentFile) {
		// Children are removed depth first because a directory can only be deleted once it is
		// empty; an unreadable directory (listFiles gives null) is simply attempted as empty.
		if (currentFile.isFile()) {
			currentFile.delete();
		} else if (currentFile.isDirectory()) {
			File[] files = currentFile.listFiles();
			if (files == null || files.length == 0) {
				currentFile.delete();
			} else {
				for (File tempFile : files) {
					deleteDirectory(tempFile);
				}
				currentFile.delete();
			}
		}
	}

	/**
	 * 取得文件或者文件夹的大小
	 * 
	 * @param path
	 * @return byte
	 */
	public static long getFileOrFilesSize(String path) {
		File file = new File(path);
		long blockSize = 0;
		// If anything in the walk throws, blockSize is never assigned and the method returns 0.
		try {
			if (file.isDirectory()) {
				blockSize = getDirectorySize(file);
			} else {
				blockSize = getFileSize(file);
			}
		} catch (Exception e) {

		}
		return blockSize;
	}

	private static long getFileSize(File file) {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The size comes from available() on a freshly opened stream rather than from
				// File.length(); a missing file gives 0.
				size = fis.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return size;
	}

	private static long getDirectorySize(File file) {
		long size = 0;
		// Directories are summed recursively, each regular file through getFileSize.
		File[] fileList = file.listFiles();
		for (int i = 0; i < fileList.length; i++) {
			if (fileList[i].isDirectory()) {
				size = size + getDirectorySize(fileList[i]);
			} else {
				size = size + getFileSize(fileList[i]);
			}
		}
		return size;
	}

	/**
	 * 将数据保存到SD卡
	 * 
	 * @param dire
	 * @param filename
	 * @param data
	 */
	public static void saveToSD(String dire, String filename, String data) {
		// Missing parent folders are created first, and the file is overwritten rather than
		// appended to.
		FileOutputStream fileOuputStream = null;
		try {
			File dil = new File(dire);
			if (!dil.exists()) {
				dil.mkdirs();
			}
			File fo_notFinish = new File(dil, filename);
			fileOuputStream = new FileOutputStream(fo_notFinish);
			fileOuputStream.write(data.getBytes());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileOuputStream != null) {
				try {
					fileOuputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取SD卡中文件的内容，读取失败时返回空字符串
	 * 
	 * @param dire
	 * @param filename
	 */
	public static String getFileContent(String dire, String filename) {
		String result = "";
		FileInputStream fileInputStream = null;
		try {
			File dil = new File(dire);
			// The folder is created even on a read, as a side effect.
			if (!dil.exists()) {
				dil.mkdirs();
			}
			File fo_notFinish = new File(dil, filename);
			if (!fo_notFinish.exists()) {
				return result;
			}
			fileInputStream = new FileInputStream(fo_notFinish);
			// The buffer is sized from available() and filled with a single read call, then
			// decoded as UTF-8.
			byte[] buffer = new byte[fileInputStream.available()];
			fileInputStream.read(buffer);
			result = EncodingUtils.getString(buffer, "UTF-8");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

}
