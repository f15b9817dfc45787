/*
 * Holds a club message's crest, name and type code, with three int constants 2, 3 and 4 declared
 * beside the type field.
 */
package com.garrolia.net;

public class ClubMessageTS {

    public static final int NOTIFY = 2;
    public static final int KICK = 3;
    public static final int BOOKING = 4;
    String crest;
    String name;
    int type;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCrest() {
        return crest;
    }
}
