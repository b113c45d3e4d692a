/*
 * Stages of the rating prompt; the int stored by PreferencesManager, whose default is the
 * NOT_YET_ASKED ordinal, maps back through fromValue.
 */
package com.telsavel.restaurants.rating;

public enum RatingState {
    NOT_YET_ASKED(0),
    SATISFIED(1),
    UNSATISFIED(2),
    SATISFIED_RATED(3),
    SATISFIED_NO_RATING(4),
    SATISFIED_RATE_LATER(5),
    UNSATISFIED_FEEDBACK(6),
    UNSATISFIED_NO_FEEDBACK(7),
    UNSATISFIED_SEND_FEEDBACK_LATER(8);

    /**
     * The argument is ignored; ordinal() yields the same numbers only because constants are
     * declared in order 0 to 8.
     */
    RatingState(int value) {}

    public static RatingState fromValue(int value){
        switch(value){
            case 0:
                return NOT_YET_ASKED;
            case 1:
                return SATISFIED;
            case 2:
                return UNSATISFIED;
            case 3:
                return SATISFIED_RATED;
            case 4:
                return SATISFIED_NO_RATING;
            case 5:
                return SATISFIED_RATE_LATER;
            case 6:
                return UNSATISFIED_FEEDBACK;
            case 7:
                return UNSATISFIED_NO_FEEDBACK;
            case 8:
                return UNSATISFIED_SEND_FEEDBACK_LATER;
            // Unknown numbers, including negatives, fall back to NOT_YET_ASKED.
            default:
                return NOT_YET_ASKED;
        }
    }
}
