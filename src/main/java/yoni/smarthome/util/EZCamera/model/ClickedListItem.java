package yoni.smarthome.util.EZCamera.model;

/**
 * The tapped record: its index in the record list.
 */
public class ClickedListItem {
    private final int position;

    /**
     * The position cannot change once the tap is recorded.
     */
    public ClickedListItem(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
