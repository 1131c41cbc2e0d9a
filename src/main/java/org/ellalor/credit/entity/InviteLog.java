package org.ellalor.credit.entity;

/**
 * A friend who joined with the user's invite: name, when (epoch seconds) and the points earned.
 */
public class InviteLog {
    public String name;
    public long time;
    public long score;
}
