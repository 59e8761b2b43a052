package com.brinoto.member.bean;

/**
 * 自定義類：讨论的条数
 */
public class DiscussCountBean {

}
