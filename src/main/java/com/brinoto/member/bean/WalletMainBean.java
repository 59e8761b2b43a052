/*
 * Groups three WalletScoreBean values under point, cash and red_packet, each null until set and
 * returned exactly as stored.
 */
package com.brinoto.member.bean;

public class WalletMainBean {
    /**
     * All three fields share one type, so only the setter called tells which slot a
     * WalletScoreBean lands in.
     */
    private WalletScoreBean point;
    private WalletScoreBean cash;
    private WalletScoreBean red_packet;

    public WalletScoreBean getCash() {
        return cash;
    }

    public void setCash(WalletScoreBean cash) {
        this.cash = cash;
    }

    public WalletScoreBean getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(WalletScoreBean red_packet) {
        this.red_packet = red_packet;
    }

    public WalletScoreBean getPoint() {
        return point;
    }

    public void setPoint(WalletScoreBean point) {
        this.point = point;
    }
}
