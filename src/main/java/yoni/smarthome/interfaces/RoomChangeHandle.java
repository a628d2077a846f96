/*
 * Callback for a room change, carrying the room ids to delete, the room and a delete-confirm flag.
 */
package yoni.smarthome.interfaces;

import yoni.smarthome.model.MainRoomVO;

public interface RoomChangeHandle {
    void handle(String deleteRoomId, String deleteUserRoomId, MainRoomVO mainRoomVO, boolean deleteConfirm);
}
