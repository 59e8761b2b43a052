/*
 * Serializable first-aid index entry, either built empty and filled through setters or made in one
 * step by a constructor.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

/**
 * A first-aid index entry. The two- and three-argument forms are labelled text rows: id holds the
 * label, name the text, img the icon.
 */
public class AidIndexBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Stays 0 after the empty or two-argument constructor; with no setter, only the three-argument
	 * form gives it a value.
	 */
	private int img;

	public AidIndexBean() {
	}

	public AidIndexBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public AidIndexBean(String id, String name, int img) {
		this.id = id;
		this.name = name;
		this.img = img;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getImg() {
		return img;
	}

}
