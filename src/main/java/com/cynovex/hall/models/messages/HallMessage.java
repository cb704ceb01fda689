/*
 * Serialized to JSON and delivered to CynovexHall.FromHall, as MainActivityTest shows.
 */
package com.cynovex.hall.models.messages;

/**
 * What the hall sends to the game: protocol is the simple class name of data.
 */
public class HallMessage {
    public String protocol;
    public Object data;
}
