/*
 * Describes one report image with its owner's id, name and avatar path, the image path and id, a
 * file name and a report address, plus a helper that shrinks bitmaps. It extends CommonBean and is
 * Serializable, but the bitmap itself is transient, so only the string and flag fields survive
 * Java serialization.
 */
package com.brinoto.member.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.Serializable;

public class ReportImageBean extends CommonBean implements Serializable{

	/**
	 * Being transient, this is null in any copy restored from Java serialization and must be set
	 * again.
	 */
	private transient Bitmap reportImage;	//图片素材
	private String userId;		//	用户userID
	private String userName;		//用户昵称	
	private String pictureUrl;		//	头像路径
	private String reportUrl;		//	图片路径
	private String reportUrlId;			//	图片ID
	private String fileName;   //文件名字
	private String dietUrl;  //报告地址
	public String getDietUrl() {
		return dietUrl;
	}


	public void setDietUrl(String dietUrl) {
		this.dietUrl = dietUrl;
	}


	public Bitmap getReportImage() {
		return reportImage;
	}


	public void setReportImage(Bitmap reportImage) {
		this.reportImage = reportImage;
	}


	public String getFileName() {
		return fileName;
	}


	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	public String getReportUrlId() {
		return reportUrlId;
	}


	public void setReportUrlId(String reportUrlId) {
		this.reportUrlId = reportUrlId;
	}

	public boolean isModify() {
		return isModify;
	}

	public void setModify(boolean isModify) {
		this.isModify = isModify;
	}



	/**
	 * Defaults to true, so a new instance counts as modified until setModify(false) is called.
	 */
	private boolean isModify = true;


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPictureUrl() {
		return pictureUrl;
	}


	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}


	public String getReportUrl() {
		return reportUrl;
	}


	public void setReportUrl(String reportUrl) {
		this.reportUrl = reportUrl;
	}


	  
	/******缩小bitmap********/
	  public static Bitmap toSmall(Bitmap bitmap) {//0.4*size
	      // Scales each side to 0.4 with filtering enabled, so a 1000x500 input yields a new
	      // 400x200 bitmap; the input is neither changed nor recycled here.
	      Matrix matrix = new Matrix();
	      matrix.postScale(0.4f, 0.4f);
	      return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	  }



}
