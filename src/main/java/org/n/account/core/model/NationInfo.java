package org.n.account.core.model;

/**
 * A country of the phone sign-in picker: ISO code, dialing code and name; sorted by name.
 */
public final class NationInfo implements Comparable<NationInfo> {
    public String iso;
    public int dialCode;
    public String name;

    @Override
    public int compareTo(NationInfo other) {
        return String.valueOf(name).compareToIgnoreCase(String.valueOf(other.name));
    }
}
