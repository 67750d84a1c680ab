package group;

/**
 * What a member's location map reports to the member page hosting it.
 */
public interface GroupMemberListener {
    /** No position could be shown for the member. */
    void onNoLocations();

    /** The user touches or drags the map. */
    void onMapPressed();

    /** The user lifts the finger from the map. */
    void onMapReleased();
}
