/*
 * Declares an empty class with no fields or methods.
 */
package com.brinoto.member.bean;

public class AccountValueBean {
 
}
