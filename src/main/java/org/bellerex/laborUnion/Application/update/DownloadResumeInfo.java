/*
 * A serializable record of a partial APK download: file name, version, total size, bytes
 * downloaded and creation time. saveResumeInfo writes the object to the .info file that
 * ApkUpdateAsyncTask.getTempFile reads back. Finish removes that record and renames the .tmp data
 * to the .apk.
 */
package org.bellerex.laborUnion.Application.update;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.bellerex.laborUnion.CommonBaseData.BaseData;
import org.bellerex.laborUnion.Tools.ALogUtil;

public class DownloadResumeInfo  implements Serializable{

	public final static String TAG = DownloadResumeInfo.class.getSimpleName();
	
	/**
	 * Fixed so that saved .info files stay readable; changing it makes existing records fail to
	 * load with InvalidClassException.
	 */
	private static final long serialVersionUID = 5327862921231122377L;

	private String m_fileName;
	private String m_version;
	private int m_fileSize;
	private int m_downloadedSize;
	/**
	 * Restored from the stream on deserialization instead of being re-initialized, so a record's
	 * age counts from its first creation, not from its last save.
	 */
	private long m_gernerateTime = System.currentTimeMillis(); 
	
	public void setFileName(String fileName){
		this.m_fileName = fileName;
	}
	public String getFileName(){
		return this.m_fileName;
	}
	public void setVersion(String version){
		this.m_version = version;
	}
	public String getVersion(){
		return this.m_version;
	}
	public void setFileSize(int fileSize){
		this.m_fileSize = fileSize;
	}
	public int getFileSize(){
		return this.m_fileSize;
	}
	public long getGenerateTime(){
		return this.m_gernerateTime;
	}

	public void setDownloadedSize(int downloadedSize){
		this.m_downloadedSize = downloadedSize;
	}
	public int getDownloadedSize(){
		return this.m_downloadedSize;
	}
	
	/**
	 * Returns true only if the object was fully written. The path comes from m_version, so the
	 * version must be set before saving.
	 */
	public boolean saveResumeInfo(){
		boolean bSaveOk = false;
		
		String fileInfo = BaseData.APK_LOCAL_ROOT_DIR+"/guangBen_"+m_version+".info";
		
		// try-with-resources closes the file stream even if writeObject throws.
		try (FileOutputStream fos = new FileOutputStream(fileInfo)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			
			oos.writeObject(this);
			
			oos.close();
			bSaveOk = true;
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
     	} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bSaveOk;
	}


	/**
	 * Turns the completed .tmp file into the .apk and returns its file URI, or null if the rename
	 * fails.
	 */
	public Uri Finish(){
	 	
		try{
			File fileDir = new File(BaseData.APK_LOCAL_ROOT_DIR);
			fileDir.mkdirs();
		} catch (Exception e){
			ALogUtil.e(TAG, "make dir ["+BaseData.APK_LOCAL_ROOT_DIR+"] error: ", e);
		}
		
		String tmpPath = BaseData.APK_LOCAL_ROOT_DIR+"/guangBen_"+m_version+".tmp";
		String apkPath = BaseData.APK_LOCAL_ROOT_DIR+"/guangBen_"+m_version+".apk";
		String fileInfo = BaseData.APK_LOCAL_ROOT_DIR+"/guangBen_"+m_version+".info";
		
		File tmpFile = new File(tmpPath);
		File apkFile = new File(apkPath);
		File infoFile = new File(fileInfo);
		
		// The record is deleted before the rename, so a failed rename leaves the .tmp without a
		// record, and the next run restarts from offset 0.
		infoFile.delete();
		
		// renameTo reports failure by returning false; the resulting null makes onPostExecute show
		// the error dialog.
		if (!tmpFile.renameTo(apkFile)) {
			return null;
		}
		
		return Uri.fromFile(apkFile);
	}
}
