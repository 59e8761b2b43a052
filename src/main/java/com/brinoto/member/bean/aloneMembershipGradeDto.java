package com.brinoto.member.bean;

/**
 * 某一等级的会员权益
 */
public class aloneMembershipGradeDto extends MembershipGradeDto {
}
