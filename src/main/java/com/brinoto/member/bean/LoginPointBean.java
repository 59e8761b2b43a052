/*
 * Declares an empty class with no fields or behaviour.
 */
package com.brinoto.member.bean;

public class LoginPointBean {
}
