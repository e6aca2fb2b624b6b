/*
 * Models one maneuver node of a route read from parsed JSON maps, and renders it as an Italian
 * driving instruction plus a distance label. fromJsonMap builds the nodes, and getState turns the
 * raw state string into the State enum. getDescription combines that state with the direction
 * code, roundabout exit and next-street fields to pick a sentence. TrackPojo fills its node list
 * from here, and TrackDetailSeatAdapter displays each node, hiding the distance for END.
 */
package com.elnobex.app.ui.core.library.maps.pojo;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import roboguice.util.Ln;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TrackNodePojoSeat {

    /**
     * getState produces every name from START through END by string match; UNDEFINED covers a null
     * or unrecognised state string.
     */
    public static enum State {
        START,
        TURN,
        ROUNDABOUT_IN,
        ROUNDABOUT_OUT,
        FERRY_BOAT_IN,
        FERRY_BOAT_OUT,
        CONTROLLED_ACCESS_IN,
        CONTROLLED_ACCESS_CONTINUE,
        CONTROLLED_ACCESS_OUT,
        END,
        UNDEFINED
    }

    /**
     * mId is shown as the row number, mDir is a direction code 0 to 8 read for turn-like states,
     * and mRoundAboutExit is the exit number used for ROUNDABOUT_IN.
     */
    public int mId;
    public int mDir;
    /**
     * Raw state text, kept as a string and interpreted on demand by getState.
     */
    public String mState;
    public int mDistanceToNext;
    public String mLocality;
    public String mCountry;
    public String mDescription;
    public String mNextDescription;
    public int mRoundAboutExit;

    public TrackNodePojoSeat(int id, int dir, String state, int distanceToNext, String locality, String country, String description, String nextDescription, int roundAboutExit) {
        super();
        this.mId = id;
        this.mDir = dir;
        this.mState = state;
        this.mDistanceToNext = distanceToNext;
        this.mLocality = locality;
        this.mCountry = country;
        this.mDescription = description;
        this.mNextDescription = nextDescription;
        this.mRoundAboutExit = roundAboutExit;
    }

    /**
     * Returns null for a null list; otherwise one node per map, in order. Keys map as id, dir,
     * state, pdes (distance), loc, country, dsc (description), dest_st (next description) and
     * rb_exit. An absent integer key gives 0 and an absent string key gives null. An integer key
     * present with a null value throws NullPointerException when unboxed.
     */
    public static List<TrackNodePojoSeat> fromJsonMap(List<Map<String, Object>> jsonMap) {

        List<TrackNodePojoSeat> trackNodePojoList;

        if(jsonMap == null) {
            trackNodePojoList = null;
        }
        else {

            trackNodePojoList = new LinkedList<TrackNodePojoSeat>();

            for(Map<String, Object> e: jsonMap) {
                trackNodePojoList.add(new TrackNodePojoSeat(
                        e.containsKey("id") ? (Integer) e.get("id") : 0,
                        e.containsKey("dir") ? (Integer) e.get("dir") : 0,
                        (String)e.get("state"),
                        e.containsKey("pdes") ? (Integer) e.get("pdes") : 0,
                        (String)e.get("loc"),
                        (String)e.get("country"),
                        (String)e.get("dsc"),
                        (String)e.get("dest_st"),
                        e.containsKey("rb_exit") ? (Integer) e.get("rb_exit") : 0));
            }
        }

        return trackNodePojoList;
    }

    /**
     * Wraps a non-empty locality as " (Roma)" for appending to a description. Null or empty gives
     * "", so callers can concatenate unconditionally.
     */
    public String getLocality() {
        return this.mLocality != null && this.mLocality.length() > 0 ? " (" + this.mLocality + ")" : "";
    }

    /**
     * Derives the state itself, so each call may log through getState for unknown states.
     */
    public String getDescription() {
        return getDescription(getState());
    }

    public String getDescription(State state) {

        String description;
        // Every State value has a branch, and default is grouped with TURN and UNDEFINED so
        // description is assigned on every path. Passing null throws NullPointerException.
        switch(state) {

            case START:
                description = "Partenza da " + this.mDescription;
                break;

            // turns, undefined and any other state are described by the direction code
            case TURN:
            case UNDEFINED:
            default:

                // The direction code selects the phrase placed before mDescription, e.g. mDir 2
                // with "Via Roma" gives "Gira a destra in Via Roma".
                switch(this.mDir) {

                    case 0:
                        description = "Continua in " + this.mDescription;
                        break;

                    case 1:
                        description = "Gira a sinistra in " + this.mDescription;
                        break;

                    case 2:
                        description = "Gira a destra in " + this.mDescription;
                        break;

                    case 3:
                        description = "Subito a sinistra in " + this.mDescription;
                        break;

                    case 4:
                        description = "Subito a destra in " + this.mDescription;
                        break;

                    case 5:
                        description = "Esci in " + this.mDescription;
                        break;

                    case 6:
                        description = "Immetiti in " + this.mDescription;
                        break;

                    case 7:
                        description = "Partenza in " + this.mDescription;
                        break;

                    case 8:
                        description = "Arrivo in " + this.mDescription;
                        break;

                    // Unknown codes are logged and fall back to the bare mDescription without any
                    // prefix.
                    default:
                        Ln.d("Undefined case for dir: " + this.mDir);
                        description = this.mDescription;
                        break;
                }
                break;

            case ROUNDABOUT_IN:
                // Uses the exit number and next description rather than mDescription. Exit 2 and
                // next "Milano" give "Alla rotonda prendi la 2° uscita verso Milano"; a null or
                // empty next description ends the sentence at "uscita".
                description = "Alla rotonda prendi la " + this.mRoundAboutExit + "\u00b0 uscita" + (this.mNextDescription != null && this.mNextDescription.length() > 0 ? " verso " + this.mNextDescription : "");
                break;

            case ROUNDABOUT_OUT:
                description = "Continua in "+this.mDescription;
                break;

            case FERRY_BOAT_IN:
                description = "Prendi il traghetto \"" + this.mDescription + "\"";
                break;

            case FERRY_BOAT_OUT:
                description = "Scendi dal traghetto e continua in " + this.mDescription;
                break;

            case  CONTROLLED_ACCESS_IN:
                description = "Immetiti in autostrada " + this.mDescription;
                break;

            case  CONTROLLED_ACCESS_CONTINUE:
                description = "Continua in autostrada " + this.mDescription;
                break;

            case CONTROLLED_ACCESS_OUT:
                description = "Esci dall'autostrada " + this.mDescription;
                break;

            case END:
                description = "Arrivo in " +this.mDescription;
                break;
        }
        return description;
    }

    /**
     * Matching is exact and case-sensitive, so "turn" or the literal "UNDEFINED" both reach the
     * last branch, log through Ln.d and yield UNDEFINED. A null state logs too, and the result is
     * never null.
     */
    public State getState()  {

        State state;

        if(this.mState == null) {
            Ln.d("Undefined case for null state");
            state = State.UNDEFINED;
        }
        else {
            if(this.mState.equals("START")) {
                state = State.START;
            }
            else if(this.mState.equals("TURN")) {
                state = State.TURN;
            }
            else if(this.mState.equals("ROUNDABOUT_IN")) {
                state = State.ROUNDABOUT_IN;
            }
            else if(this.mState.equals("ROUNDABOUT_OUT")) {
                state = State.ROUNDABOUT_OUT;
            }
            else if(this.mState.equals("END")) {
                state = State.END;
            }
            else if(this.mState.equals("CONTROLLED_ACCESS_IN")) {
                state = State.CONTROLLED_ACCESS_IN;
            }
            else if(this.mState.equals("CONTROLLED_ACCESS_CONTINUE")) {
                state = State.CONTROLLED_ACCESS_CONTINUE;
            }
            else if(this.mState.equals("CONTROLLED_ACCESS_OUT")) {
                state = State.CONTROLLED_ACCESS_OUT;
            }
            else if(this.mState.equals("FERRY_BOAT_IN")) {
                state = State.FERRY_BOAT_IN;
            }
            else if(this.mState.equals("FERRY_BOAT_OUT")) {
                state = State.FERRY_BOAT_OUT;
            }
            else {
                Ln.d("Undefined case for state: " + this.mState);
                state = State.UNDEFINED;
            }
        }

        return state;
    }

    /**
     * Same thresholds as TrackNodePojoGoogle.getDistance: 640 gives "640 mt", 3200 gives "3.20
     * km", 25000 gives "25 km".
     */
    public String getDistance() {

        String distance;
        if(this.mDistanceToNext < 1000) {
            distance = TrackPojo.DISTANCE_FORMAT_M.format(this.mDistanceToNext);
        }
        else if(this.mDistanceToNext < 10000) {
            distance = TrackPojo.DISTANCE_FORMAT_KM_FLOAT.format((float)this.mDistanceToNext / (float)1000);
        }
        else {
            distance = TrackPojo.DISTANCE_FORMAT_KM_INT.format((float)this.mDistanceToNext / (float)1000);
        }

        return distance;
    }

    @Override
    public String toString() {
        // Includes the computed description, so it runs getState and may log; mState and
        // mRoundAboutExit are not printed.
        return TrackNodePojoSeat.class.getSimpleName() + " mId: " + this.mId + ", mDir: " + this.mDir + ", mCompleteDescription: " + getDescription() + ", mDistanceToNext: " + this.mDistanceToNext + ", mLocality: " + this.mLocality + ", mCountry: " + this.mCountry + ", mDescription: " + this.mDescription + ", mNextDescription: " + this.mNextDescription;
    }
}
