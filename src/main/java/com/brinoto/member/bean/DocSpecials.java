/*
 * Wraps doc_list of DocSpecialDto entries; the getter returns the stored list itself.
 */
package com.brinoto.member.bean;

import java.util.List;

public class DocSpecials {

	private List<DocSpecialDto> doc_list;

	public List<DocSpecialDto> getDoc_list() {
		return doc_list;
	}

}
