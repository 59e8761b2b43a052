/*
 * Adds no members of its own, so all its state comes from CommonBean.
 */
package com.brinoto.member.bean;

import java.io.Serializable;

public class TalkBean extends CommonBean implements Serializable {
}
