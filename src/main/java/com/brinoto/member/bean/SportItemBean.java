package com.brinoto.member.bean;

/** A sport kind of the grid: its name and picture, as a FoodBean holds them. */
public class SportItemBean extends FoodBean {
}
