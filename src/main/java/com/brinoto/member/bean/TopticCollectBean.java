/*
 * Declares a class with no fields or methods of its own.
 */
package com.brinoto.member.bean;

public class TopticCollectBean {
}
