package unnamed;

/**
 * One entry of a state filter: the label shown, the state id it stands for and whether it is
 * selected (state 1) or not (state 0).
 */
public class FilterOption {

    private final String label;
    private final String id;
    private int state;

    public FilterOption(String label, String id, int state) {
        this.label = label;
        this.id = id;
        this.state = state;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
