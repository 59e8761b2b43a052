/*
 * Pairs display text with an image name, which the one-argument constructor leaves null.
 */
package com.brinoto.member.bean;

public class FaceText {

	public String text;
	
	public String imgName;
	
	public FaceText(String text){
		this.text = text;
	}
	
	public FaceText(String text ,String imgName){
		this.text = text;
		this.imgName = imgName;
	}
}
