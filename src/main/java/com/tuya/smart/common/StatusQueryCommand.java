package com.tuya.smart.common;

/** Asks a node for its state (Generic OnOff Get); every node in range answers it. */
public class StatusQueryCommand implements MeshCommand {

    @Override
    public byte[] toBytes() {
        // The two-byte opcode alone; this message carries no parameters.
        return new byte[]{(byte) 0x82, 0x01};
    }
}
