package com.brinoto.member.bean;

import java.io.Serializable;

public class NewCommunityValueBean implements Serializable{
    /**
     * No getter or setter is declared, so this private field is reached only through reflection.
     */
    private String groupType;//""大厅 //"1"私人小组 //"2"群组 //"3"本地化组  群组类型

}
