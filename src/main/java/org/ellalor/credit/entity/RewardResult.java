package org.ellalor.credit.entity;

/**
 * The server's answer to a reward request (invite bind, share report): code 0 on success, the
 * points added and the new total.
 */
public class RewardResult {
    public int code;
    public String message;
    public long raise;
    public long score;
}
