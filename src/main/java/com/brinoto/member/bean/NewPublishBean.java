/*
 * Wraps one publish-post bean under dto, which is null until setDto is called.
 */
package com.brinoto.member.bean;

public class NewPublishBean {
    private PublishPostBean dto;

    public PublishPostBean getDto() {
        return dto;
    }

    public void setDto(PublishPostBean dto) {
        this.dto = dto;
    }
}
