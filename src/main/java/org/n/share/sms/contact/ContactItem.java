package org.n.share.sms.contact;

/**
 * One row of the SMS contact list: a contact's phone number, or (type 1) the header of a group of
 * contacts sharing an index key.
 */
public class ContactItem {
    public String name;
    public long contactId;
    public String number;
    public String key;
    public int type;
}
