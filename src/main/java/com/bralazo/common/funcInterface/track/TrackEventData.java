/*
 * Carries an event name with two JSON payloads kept as strings.
 */
package com.bralazo.common.funcInterface.track;

public class TrackEventData {
    public String eventName ;
    public String jsonData ;
    public String extendJsonData ;

}
