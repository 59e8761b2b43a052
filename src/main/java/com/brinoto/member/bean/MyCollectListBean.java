/*
 * Holds a list of MyCollectBean items that starts empty; getResult_set returns the live list, so
 * adding to it changes this bean.
 */
package com.brinoto.member.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyCollectListBean implements Serializable {

  private static final long serialVersionUID = 1L;
  
  private List<MyCollectBean> result_set = new ArrayList<MyCollectBean>();

public List<MyCollectBean> getResult_set() {
	return result_set;
}

public void setResult_set(List<MyCollectBean> result_set) {
	this.result_set = result_set;
}
    
}
