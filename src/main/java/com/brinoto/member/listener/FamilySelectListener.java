/*
 * Callback for a choice between two FamilyEntity values, left or right.
 */
package com.brinoto.member.listener;

import com.brinoto.member.bean.FamilyEntity;

public interface FamilySelectListener {

	void left(FamilyEntity me);
	
	void right(FamilyEntity sw);
	
}
