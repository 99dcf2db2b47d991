/*
 * Plain holder of a user's names, sex, helper and VIP flags, and identifiers.
 */
package data;

/**
 * 用户数据结构
 *
 *
 */
public class User {
    public String name;
    public String alias;


    public byte sex;
    public boolean isHelper = false;
    public String isVip;
    public String smId;

    public String bindNo;
}
