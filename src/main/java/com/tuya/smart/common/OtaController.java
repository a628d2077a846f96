package com.tuya.smart.common;

import android.os.Handler;

import com.tuya.ble.jni.BLEJniLib;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.CRC32;

/**
 * Cuts a firmware file into OTA data frames (2-byte index, then up to 256 bytes). start sends 302
 * (arg1 1) to begin sending, or 303 when the file cannot be read or the OTA version is not 1.0.
 */
class OtaController {

    private static final int PACKET_SIZE = 256;
    private final Handler handler;
    private final byte[] image;
    private int index;
    private int offset;

    /**
     * A missing or unreadable file, or a null path, leaves image null instead of throwing.
     */
    OtaController(Handler handler, String file) {
        this.handler = handler;
        byte[] bytes = null;
        try {
            bytes = Files.readAllBytes(new File(file).toPath());
        } catch (IOException | RuntimeException e) {
            // no image: start reports the failure
        }
        this.image = bytes;
    }

    void start(int version) {
        index = 0;
        offset = 0;
        if (image == null || image.length == 0 || version != 1) {
            handler.sendEmptyMessage(303);
        } else {
            handler.sendMessage(handler.obtainMessage(302, 1, 0));
        }
    }

    /** The next data frame, or null once the whole image is sent. */
    byte[] nextPacket() {
        if (image == null || offset >= image.length) {
            return null;
        }
        // A 600-byte image goes out as 256, 256 and 88 bytes with indexes 0, 1 and 2.
        int n = Math.min(PACKET_SIZE, image.length - offset);
        // The index is cut to 16 bits; 256-byte frames reach that limit only past 16 MB.
        byte[] payload = ByteBuffer.allocate(2 + n).putShort((short) index)
                .put(Arrays.copyOfRange(image, offset, offset + n)).array();
        offset += n;
        index++;
        return BLEJniLib.getInstance().packFrame(BLEJniLib.TYPE_OTA_DATA, 0, payload);
    }

    /** Frames sent so far. */
    int getIndex() {
        return index;
    }

    int getTotalSize() {
        return image == null ? 0 : image.length;
    }

    /** CRC-32 of the whole image. */
    int getChecksum() {
        CRC32 crc = new CRC32();
        if (image != null) {
            crc.update(image);
        }
        // CRC32 yields 0 to 2^32-1; the cast keeps the bits, so values from 2^31 up come out
        // negative.
        return (int) crc.getValue();
    }

    int getPercent() {
        // The long multiply keeps offset * 100 from overflowing int on images above about 21 MB.
        return image == null || image.length == 0 ? 0 : (int) (offset * 100L / image.length);
    }
}
