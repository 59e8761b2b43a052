/*
 * Fixed set of quick-return modes: header, footer, both, and two named styles.
 */
package com.brinoto.member.listener;

public enum QuickReturnType{
	HEADER,FOOTER,BOTH,GOOGLE_PLUS,TWITTER;
}
