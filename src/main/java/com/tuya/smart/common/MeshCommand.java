package com.tuya.smart.common;

/** A message for mesh nodes. */
public interface MeshCommand {

    /** Opcode and parameters as sent. */
    byte[] toBytes();
}
