/*
 * Runs one BLE device session: connecting, pairing or login, data points (dps), time sync, reset
 * and OTA upgrade. onStart either fetches an auth key from the server for an unconfigured device
 * or sends an opening command keyed from the login key. Device notifications arrive in
 * onCharacteristicChanged. There the native library parses them, each result is reduced to a type
 * and a status, and the switch either answers with another command or posts a code to baseHandler.
 * Outgoing commands are built with CommandRequest.Builder, each with a key from the getSecretKey
 * helpers and a matching flag. Values written into deviceConfig by earlier responses (srand,
 * server auth key, pairing) feed those later keys.
 */
package com.tuya.smart.common;

import android.os.Message;
import android.text.TextUtils;

import com.tuya.ble.jni.BLEJniLib;
import com.tuya.sdk.ble.core.bean.BLEDevInfoBean;
import com.tuya.sdk.ble.core.bean.BLEDpResponseBean;
import com.tuya.sdk.ble.core.bean.BLEOtaBean;
import com.tuya.sdk.ble.core.bean.ExtTypeResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseBean;
import com.tuya.sdk.ble.core.bean.NormalResponseSecretBean;
import com.tuya.sdk.ble.core.bean.OTA2AccessBean;
import com.tuya.sdk.ble.core.bean.OTA2IndexBean;
import com.tuya.sdk.ble.core.bean.TimeDpResponseBean;
import com.tuya.sdk.ble.core.connect.bean.AuthKeyBean;
import com.tuya.sdk.ble.core.sender.XRequest;
import com.tuya.smart.android.ble.api.DataChannelListener;
import com.tuya.smart.android.ble.api.OnBleUpgradeListener;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.android.network.Business;
import com.tuya.smart.android.network.http.BusinessResponse;
import com.tuya.smart.sdk.api.IResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * Controller for the V1-plus framing. Inbound notifications are parsed with BLEJniLib, outbound
 * commands carry a key type and flag, and OTA packets are written straight to the OTA
 * characteristic.
 */
public class BleControllerV1Plus extends BleControllerBase implements BleController {

    private static final String TAG = "tyble_ControllerV1_PLUS";
    /**
     * Passed to BLEJniLib.parseResponse with every notification, so the native parser has a way
     * back into this controller.
     */
    private ControllerHandler handler = new ControllerHandler(BleControllerV1Plus.this);
    /**
     * Handles bytes on the separate data-channel characteristic. It is bound to the device's
     * address and devId only after a successful pair response, and its listener is cleared when
     * the device sends time subtype 0x84.
     */
    private DataChannel dataChannel = new DataChannel();
    /**
     * Stays null until startUpgrade creates it. The type 12 response, sendOtaData and
     * getUpgradePercent all dereference it, so an OTA request must go through startUpgrade first.
     */
    private OtaController otaController;

    @Override
    void onCharacteristicChanged(UUID serviceId, UUID characteristicId, byte[] value) {

        // Data-channel traffic skips the native parser and the type switch completely.
        if (BleUuids.DATA_CHANNEL_CHARACTERISTIC.equals(characteristicId)) {
            dataChannel.onDataReceived(value);
            return;
        }

        L.d(TAG, "onCharacteristicChanged.... bytes " + HexUtils.toHexString(value));
        log("receive:[" + HexUtils.toHexString(value) + "]");
        // A null result means the frame is only part of a response. Nothing is dispatched until a
        // later notification completes it.
        Object ret = BLEJniLib.getInstance().parseResponse(value, handler);

        if (null == ret) {
            L.i(TAG, "onNotificationReceived: wait for next package");
            return;
        }
        L.d(TAG, "onCharacteristicChanged  .... ret " + ret.toString());
        log("Parse:[" + ret.toString() + "]，localKey = [***]");
        // The -1 defaults send any unrecognised bean to the empty default branch, so it is dropped
        // without effect.
        int type = -1;
        int normalRet = -1;

        // Each bean class is reduced to a numeric type and, where it has one, a status in
        // normalRet. The switch below keys on these two values. Device info has no type field and
        // is fixed at 0.
        if (ret instanceof BLEDevInfoBean) {
            type = 0;
        } else if (ret instanceof NormalResponseBean) {
            NormalResponseBean bean = (NormalResponseBean) ret;
            type = bean.getType();
            normalRet = bean.getData();
        } else if (ret instanceof ExtTypeResponseBean) {
            ExtTypeResponseBean bean = (ExtTypeResponseBean) ret;
            type = bean.type;
            normalRet = bean.subType;
        } else if (ret instanceof TimeDpResponseBean) {
            TimeDpResponseBean bean = (TimeDpResponseBean) ret;
            type = bean.type;
            normalRet = bean.subType;
        } else if (ret instanceof BLEDpResponseBean) {
            BLEDpResponseBean bean = (BLEDpResponseBean) ret;
            type = bean.getType();
        } else if (ret instanceof NormalResponseSecretBean) {
            NormalResponseSecretBean newStructure = (NormalResponseSecretBean) ret;
            type = newStructure.getType();
            byte[] data = newStructure.getData();
            // Only the first byte counts as the status, read as unsigned: a byte of 0x81 gives
            // 129, not -127. An empty or null array leaves normalRet at -1.
            if (data != null && data.length > 0) {
                normalRet = data[0] & 0xff;
            }
        } else if (ret instanceof BLEOtaBean) {
            BLEOtaBean bean = (BLEOtaBean) ret;
            L.d(TAG, "notify BLEOtaBean   .... status " + bean.getStatus());
            logOta("notify BLEOtaBean   .... status " + bean.getStatus());
            switch (bean.getStatus()) {
                case 0:
                    logOta("[upload][SUCCESS] upgrade success!");
                    baseHandler.sendEmptyMessage(305);
                    break;
                case 1:
                    logOta("[upload][ERROR] upgrade fail");
                    baseHandler.sendEmptyMessage(304);
                    break;
                default:
                    logOta("[upload][ERROR] upgrade fail unknown");
                    baseHandler.sendEmptyMessage(304);
                    break;
            }
            return;
        } else if (ret instanceof OTA2AccessBean) {
            OTA2AccessBean bean = (OTA2AccessBean) ret;
            type = bean.getType();
            normalRet = bean.getStatus();
        } else if (ret instanceof OTA2IndexBean) {
            OTA2IndexBean bean = (OTA2IndexBean) ret;
            type = bean.getType();
            normalRet = bean.getStatus();
        }

        L.d(TAG, "type  " + type + "  normalRet " + normalRet);

        switch (type) {
            case 0:
                L.d(TAG, "type  FRA_QRY_DEV_INFO_RESP " + type + "  normalRet " + normalRet);
                // Stores the device's versions, random and auth key. The random (srand) is
                // required by key types 2 and 5, so it must arrive before login. An unconfigured
                // device then posts 102; a configured one posts 117.
                if (ret instanceof BLEDevInfoBean) {
                    BLEDevInfoBean bean = (BLEDevInfoBean) ret;
                    deviceConfig.dv = bean.getDeviceVersionString();
                    deviceConfig.pv = bean.getProtocalVersionString();
                    deviceConfig.srand = bean.getRandom();
                    deviceConfig.authKey = bean.getAuthKeyHexString();
                    if (deviceConfig.isNoConfig()) {
                        baseHandler.sendEmptyMessage(102);
                    } else {
                        baseHandler.sendEmptyMessage(117);
                    }
                }
                break;
            case 2:
                if (normalRet == 0) {
                    L.d(TAG, "cmd send success ");
                }
                break;
            case 3:
                // Type 3 forwards the dps with time 0, then answers the device with an empty type
                // 3 command. Type 4 below forwards without any answer.
                if (ret instanceof BLEDpResponseBean) {
                    dpCallbacks.onDpReceived(0, (BLEDpResponseBean) ret);
                }
                sendReset();
                break;
            case 4:
                if (ret instanceof BLEDpResponseBean) {
                    dpCallbacks.onDpReceived(0, (BLEDpResponseBean) ret);
                }
                break;
            case 1:
                L.d(TAG, "type  PAIR_RESP " + type + "  normalRet " + normalRet);
                // Success marks the device paired and binds the data channel before posting 108.
                // Any non-zero status posts 107 and leaves the pairing flag unchanged.
                if (normalRet == 0) {
                    deviceConfig.isPaired = true;
                    dataChannel.bindDevice(deviceConfig.address, deviceConfig.devId);
                    baseHandler.sendEmptyMessage(108);
                    log("[SUCCESS] pair success ");
                } else {
                    baseHandler.sendEmptyMessage(107);
                    log("[ERROR] pair error, ret = " + normalRet);
                }
                break;
            case 5:
                L.d(TAG, "type  FRM_PWD_SET_RESP " + type + "  normalRet " + normalRet);
                // A zero status chains directly into sending the login key. A failure posts 115
                // and stops the sequence.
                if (normalRet == 0) {
                    sendLoginKeyCommand();
                } else {
                    baseHandler.sendEmptyMessage(115);
                    log("[ERROR] login key set error, ret = " + normalRet);
                }
                break;
            case 6:
                baseHandler.sendEmptyMessage(112);
                break;
            case 10:
                 // Type 10 branches on its subtype. 0x81 and 0x82 ask the server for the time and
                 // reply as a millisecond timestamp or as date fields. 0x84 detaches the
                 // data-channel listener. 0x85 delivers a timestamped dp and acknowledges it.
                 if (normalRet == 0x81) {
                     fetchServerTime(0x8011);
                 } else if (normalRet == 0x82) {
                     fetchServerTime(0x8012);
                 } else if (normalRet == 0x84) {
                     dataChannel.setListener(null);
                 } else if (normalRet == 0x85) {
                     // A 0x85 subtype parsed into any other bean type is ignored, and no sync flag
                     // is sent.
                     if (ret instanceof TimeDpResponseBean) {
                         TimeDpResponseBean dpBean = (TimeDpResponseBean) ret;
                         int dpTime = dpBean.dpTime;
                         BLEDpResponseBean dpResp = dpBean.dpResponseBean;
                         if (dpResp != null) {
                             // The dp goes out with the device's own timestamp instead of 0. The
                             // acknowledgement reports whether a dp payload was present.
                             dpCallbacks.onDpReceived(dpTime, dpResp);
                             sendSyncFlag(true);
                         } else {
                             sendSyncFlag(false);
                         }
                     }

                 } else {
                     L.e(TAG, "onNotificationReceived: unhandled subtype " + " = " + normalRet);
                 }
                break;
            case 12:
                // Answer to requestOta. Zero lets the controller start in mode 1; anything else
                // posts 304 and no packets are sent.
                if (normalRet == 0) {
                    logOta("[start][WARNING] upgrade start OTA 1.0 function");
                    otaController.start(1);
                } else {
                    logOta("[start][ERROR] upgrade reject. ret = " + normalRet);
                    baseHandler.sendEmptyMessage(304);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public byte[] getSecretKey(int keyType) {
        if (keyType == 1) return getSecretKey12();
        if (keyType == 2) return getSecretKey22();
        if (keyType == 3) return getSecretKey3();
        if (keyType == 4) return getSecretKey42();
        if (keyType == 5) return getSecretKey52();
        return new byte[0];
    }

    /**
     * Key 1 is the hex-decoded server auth key. It is empty until requestAuthKey succeeds, and
     * again after a failure resets the key to "".
     */
    private byte[] getSecretKey12() {
        L.d(TAG, "getSecretKey1() called");
        log("[secretKey]getSecretKey1");
        if (!TextUtils.isEmpty(deviceConfig.serverAuthKey)) {
            return CryptoUtils.hexToBytes(deviceConfig.serverAuthKey);
        }
        return new byte[0];
    }

    /**
     * Key 2 is the digest of key 1 followed by srand. It returns empty while srand or authKey
     * (both set by the device info response) is null.
     */
    private byte[] getSecretKey22() {
        L.d(TAG, "getSecretKey2() called");
        log("[secretKey]getSecretKey2");
        if (null == deviceConfig.srand || deviceConfig.authKey == null) {
            return new byte[0];
        }
        return SecretDigest.digest(ByteUtils.concat(getSecretKey12(), deviceConfig.srand));
    }

    private byte[] getSecretKey3() {
        log("[secretKey]getSecretKey3");
        return new byte[0];
    }

    /**
     * Key 4 is the digest of the login-key bytes alone, so it needs no device random. That lets it
     * key the first command to an already configured device.
     */
    private byte[] getSecretKey42() {
        L.d(TAG, "getSecretKey4() called");
        log("[secretKey]getSecretKey4");
        if (TextUtils.isEmpty(deviceConfig.loginKey)) {
            return new byte[0];
        }
        return SecretDigest.digest(CryptoUtils.toBytes(deviceConfig.loginKey));
    }

    /**
     * Key 5 is the digest of the login key followed by srand. It keys every command after login
     * here, so it is empty until the device info response supplies srand.
     */
    private byte[] getSecretKey52() {
        L.d(TAG, "getSecretKey5() called");
        log("[secretKey]getSecretKey5");
        if (TextUtils.isEmpty(deviceConfig.loginKey) || deviceConfig.srand == null) {
            return new byte[0];
        }
        return SecretDigest.digest(ByteUtils.concat(CryptoUtils.toBytes(deviceConfig.loginKey), deviceConfig.srand));
    }

    @Override
    public boolean handleMessage(Message msg) {
        L.d(TAG, "handleMessage: msg " + msg.what);

        // 302 with arg1 of 1 begins the OTA packet chain, and any other arg1 posts 304, as does
        // 303. These two cases return false; every other code goes to the base class.
        switch (msg.what) {
            case 302:
                if (msg.arg1 == 1) {
                    sendOtaData();
                } else {
                    baseHandler.sendEmptyMessage(304);
                }
                break;
            case 303:
                baseHandler.sendEmptyMessage(304);
                break;
            default:
                return super.handleMessage(msg);
        }
        return false;
    }

    @Override
    void onStart() {
        requestAuthKey();
    }

    /**
     * An unconfigured device needs the server's encrypted auth key before it can send anything
     * keyed. A configured one goes straight to an empty type 0 command keyed with key 4, flag 4,
     * and no IV.
     */
    private void requestAuthKey() {
        if (deviceConfig.isNoConfig()) {
            businessHelper.getAuthKey(deviceConfig.uuid, new Business.ResultListener<AuthKeyBean>() {

                @Override
                public void onSuccess(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    log("onSuccess() called with: businessResponse = [" + businessResponse + "], s = [" + authKeyBean + "], s2 = [" + s + "]");
                    // This must be stored before getSecretKey12 runs on the next line, or key 1
                    // would be empty. The server's random, hex-decoded, becomes the IV.
                    deviceConfig.serverAuthKey = authKeyBean.encryptedAuthKey;
                    sendCommand(getSecretKey12(), CryptoUtils.hexToBytes(authKeyBean.random), 1);
                }

                @Override
                public void onFailure(BusinessResponse businessResponse, AuthKeyBean authKeyBean, String s) {
                    L.d(TAG, "onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                    // Clearing the key makes key 1, and through it key 2, come back empty. Posting
                    // 110 reports the failure.
                    deviceConfig.serverAuthKey = "";
                    baseHandler.sendEmptyMessage(110);
                    log("[getAuthKey]onFailure() called with: businessResponse = [" + businessResponse.getErrorCode() + "], s = [" + businessResponse.getErrorMsg() + "]");
                }
            });
        } else {
            sendCommand(getSecretKey42(), null, 4);
        }
    }

    /**
     * Sends an empty type 0 command with the given key, IV and flag. Send failures are only
     * logged, so the caller is not told.
     */
    private void sendCommand(byte[] secKey, byte[] iv, int flag) {
        XRequest request = new CommandRequest.Builder()
                .setType(0)
                .setData(new byte[0])
                .setDataLength(0)
                .setKey(secKey)
                .setIv(iv)
                .setFlag(flag)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    void sendLoginKey() {
        sendLoginKeyCommand();
    }

    private void sendLoginKeyCommand() {
        // Payload is the uuid bytes followed by the login-key bytes, with no separator. An
        // unconfigured device uses key 2 with flag 2; a configured one uses key 5 with flag 5.
        byte[] BLEAuthByte = CryptoUtils.toBytes(deviceConfig.uuid);
        byte[] BLEPasswordByte = CryptoUtils.toBytes(deviceConfig.loginKey);
        List<byte[]> buffers = new ArrayList<>();
        buffers.add(BLEAuthByte);
        buffers.add(BLEPasswordByte);
        byte[] data = ByteUtils.concatAll(buffers);

        XRequest request;
        if (deviceConfig.isNoConfig()) {
            request = new CommandRequest.Builder()
                    .setType(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getSecretKey(2))
                    .setIv(null)
                    .setFlag(2)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }
                    })
                    .build();

        } else {
            request = new CommandRequest.Builder()
                    .setType(1)
                    .setData(data)
                    .setDataLength(data.length)
                    .setKey(getSecretKey(5))
                    .setIv(null)
                    .setFlag(5)
                    .setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess() {
                            L.d(TAG, "onCommandSuccess() called");
                        }

                        @Override
                        public void onError(Exception e) {
                            L.e(TAG, "onError: " + e.getMessage());
                        }
                    })
                    .build();
        }
        sendRequest(request);
    }

    @Override
    void sendQueryDevice() {
        XRequest request = new CommandRequest.Builder()
                .setType(4)
                .setData(new byte[0])
                .setDataLength(0)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);

    }

    /**
     * Empty type 3 command keyed with key 5, sent as the answer to each type 3 dp response.
     */
    private void sendReset() {
        XRequest request = new CommandRequest.Builder()
                .setType(3)
                .setData(new byte[0])
                .setDataLength(0)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendSyncFlag(boolean success) {
        // The two-byte payload echoes subtype 0x85, then 0 for a delivered dp and 1 when none
        // came. A success sends {0x85, 0x00}.
        byte[] time = new byte[]{(byte) 0x85};
        byte[] extraData = new byte[]{success ? (byte) 0 : (byte) 1};
        byte[] newTimestampData = ByteUtils.concat(time, extraData);
        XRequest request = new CommandRequest.Builder()
                .setType(10)
                .setData(newTimestampData)
                .setDataLength(newTimestampData.length)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    void requestOta() {
        logOta("request OTA");
        XRequest request = new CommandRequest.Builder()
                .setType(12)
                .setData(new byte[0])
                .setDataLength(0)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request, true);
    }

    private void sendRequest(XRequest request, boolean block) {
        // Sets the queue level, then hands the request to the one-argument sendRequest.
        request.setLevel(block ? XRequest.Level.BLOCK : XRequest.Level.NORMAL);
        sendRequest(request);
    }

    @Override
    public void startUpgrade(String s, int mode, String deviceId, OnBleUpgradeListener onBleUpgradeListener) {
        // A controller is created only when no upgrade is in progress, so a repeated call keeps
        // the running controller and its packet index.
        if (!isUpgrading()) {
            otaController = new OtaController(baseHandler, s);
        }
        super.startOta(mode, onBleUpgradeListener);
    }

    @Override
    public void reset(IResultCallback callback) {
        resetDevice(callback);
    }

    @Override
    public void resetDevice(IResultCallback callback) {

        // Type 6 command. On success the caller is told at once and finishReset runs 1000 ms
        // later. On a send error finishReset runs immediately, and the error message says the
        // reset may still have happened.
        XRequest request = new CommandRequest.Builder()
                .setType(6)
                .setData(new byte[0])
                .setDataLength(0)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                        // The callback is used on both paths without a null check, so callers must
                        // pass one.
                        callback.onSuccess();
                        notifyResult(true, "");
                       baseHandler.postDelayed(new Runnable() {
                           @Override
                           public void run() {
                               finishReset();
                           }
                       }, 1000);
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                        callback.onError("error", "cmd send error");
                        notifyResult(false, "cmd send error ,maybe success");
                        finishReset();
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    public void sendDps2(String s, String s2, final IResultCallback iControlCallback) {

        L.d(TAG, "sendDps() called with: devId = [" + s + "], dps = [" + s2 + "], iControlCallback = [" + iControlCallback + "]");
        log("[1.0publish] dps = " + s2);

        // Dps are refused while an upgrade is running, so they cannot interleave with BLOCK-level
        // OTA writes.
        if (isUpgrading()) {
            iControlCallback.onError("error", "now is upgrade ota");
            L.e(TAG, "now is upgrade ota");
            log("[send][error]now is upgrade ota");
            return;
        }

        // The encoder yields parallel lists of ids, types and values. Null lists or an empty id
        // list end the call with an error callback before anything is sent.
        DpEncoder.DpEncodeResult encodeResult = DpEncoder.encode(0, s, s2);

        if (encodeResult.dpIdList == null
                || encodeResult.dpTypeList == null
                || encodeResult.dpValueList == null
                || encodeResult.dpIdList.size() == 0) {
            L.e(TAG, "sendDps dpIdList is empty");
            log("[1.0publish]no dps or dps is invalid");
            iControlCallback.onError("error", "no dps or dps is invalid");
            return;
        }

        // Values and lengths are split into parallel arrays by index, so entry i must match id i
        // and type i in the lists passed to packDps.
        byte[][] dps = new byte[encodeResult.dpValueList.size()][];
        int[] lens = new int[encodeResult.dpValueList.size()];
        for (int i = 0; i < encodeResult.dpValueList.size(); i++) {
            dps[i] = encodeResult.dpValueList.get(i).getData();
            lens[i] = encodeResult.dpValueList.get(i).getLen();
        }

        // The native packer builds the type 2 payload from ids, types, lengths and values. The
        // frame is keyed with key 5.
        byte[] newData = BLEJniLib.getInstance().packDps(BytesUtils.toByteArray(encodeResult.dpIdList),
                BytesUtils.toByteArray(encodeResult.dpTypeList), lens, dps);

        XRequest request = new CommandRequest.Builder()
                .setType(2)
                .setData(newData)
                .setDataLength(newData.length)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess: ");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    int getUpgradePercent() {
        // Delegates to the OTA controller, so it needs startUpgrade to have run first.
        return otaController.getPercent();
    }

    private void sendOtaData() {
        // Checking the upgrade state stops a chain whose upgrade has already ended. A 306 is
        // posted for each packet, including the last.
        if (!isUpgrading()) {
            logOta("[ota error] isOta Status = false");
            return;
        }
        byte[] data = otaController.nextPacket();
        baseHandler.sendEmptyMessage(306);
        XRequest request;

        // A null packet means the image is used up. The closing frame carries the last index, the
        // total size and the checksum, and the outcome then arrives as a BLEOtaBean.
        if (data == null) {
            logOta("[send][OVER] sendOtaData over  waiting ota return ");
            byte[] endData = BLEJniLib.getInstance().packOtaEnd(otaController.getIndex(), otaController.getTotalSize(), otaController.getChecksum());

            request = new XRequest(endData, new RequestCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    baseHandler.sendEmptyMessage(304);
                }
            });
        } else {
            logOta("[send] sendOtaData percent = " + otaController.getPercent() + "%, index = " + otaController.getIndex());
            // Each data packet schedules the next 30 ms after its write succeeds, so only one
            // packet is in flight at a time. Any write error posts 304 and the chain stops.
            request = new XRequest(data, new RequestCallback() {
                @Override
                public void onSuccess() {
                    // next packet after a short pause
                    baseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendOtaData();
                        }
                    }, 30);
                }

                @Override
                public void onError(Exception e) {
                    baseHandler.sendEmptyMessage(304);
                }
            });
        }
        // OTA frames bypass the command builder and are written at BLOCK level to the OTA service
        // and characteristic, not the command characteristic.
        request.setLevel(XRequest.Level.BLOCK);
        request.setServiceUuid(BleUuids.OTA_SERVICE);
        request.setCharacteristicUuid(BleUuids.OTA_WRITE_CHARACTERISTIC);
        sendRequest(request);
    }

    private void fetchServerTime(final int type) {
        // The server time is in seconds and is converted to milliseconds before sending. A failure
        // is only logged, so the device's time request gets no reply.
        businessHelper.getServerTime(new Business.ResultListener<Long>() {
            @Override
            public void onSuccess(BusinessResponse businessResponse, Long aLong, String s) {
                log("update Time = " + aLong);
                L.i(TAG, "update Time = " + aLong);
                if (type == 0x8011) {
                    sendTimestamp(aLong * 1000);
                } else if (type == 0x8012) {
                    sendDateTime(aLong * 1000);
                }
            }

            @Override
            public void onFailure(BusinessResponse businessResponse, Long aLong, String s) {
                L.e(TAG, "getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());
                log("getTime onFailure code = " + businessResponse.getErrorCode() + ", msg = " + businessResponse.getErrorMsg());

            }
        });
    }

    private void sendTimestamp(long timestamp) {

        String toSend = String.valueOf(timestamp);
        StringBuilder sb = new StringBuilder(toSend);
        // left-pad to 13 digits
        for (int i = toSend.length(); i < 13; i++) {
            sb.insert(0, "0");
        }
        toSend = sb.toString();

        byte[] time = StringBytesUtils.toBytes(toSend);
        byte[] extraData = CryptoUtils.toBytes(RandomUtils.randomString());
        // Payload is the 0x81 subtype, then the digit string's bytes, then the bytes of a random
        // string.
        byte[] newTimestampData = ByteUtils.concat(new byte[]{(byte) 0x81}, ByteUtils.concat(time, extraData));

        XRequest request = new CommandRequest.Builder()
                .setType(10)
                .setData(newTimestampData)
                .setDataLength(newTimestampData.length)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    private void sendDateTime(long time) {
        // Uses the default time zone. The seven bytes are year minus 2000, month from 1, day,
        // hour, minute, second and weekday with Sunday as 0, since Calendar numbers Sunday 1 and
        // Saturday 7 (Saturday becomes 6).
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        byte[] timeData = new byte[]{
                (byte) (calendar.get(Calendar.YEAR) - 2000),
                (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY),
                (byte) calendar.get(Calendar.MINUTE),
                (byte) calendar.get(Calendar.SECOND),
                (byte) (calendar.get(Calendar.DAY_OF_WEEK) - 1)
        };
        byte[] extraData = CryptoUtils.toBytes(RandomUtils.randomString());
        // Payload is the 0x82 subtype, then the seven date bytes, then random-string bytes, keyed
        // with key 5.
        byte[] newTimestampData = ByteUtils.concat(new byte[]{(byte) 0x82}, ByteUtils.concat(timeData, extraData));

        XRequest request = new CommandRequest.Builder()
                .setType(10)
                .setData(newTimestampData)
                .setDataLength(newTimestampData.length)
                .setIv(null)
                .setKey(getSecretKey52())
                .setFlag(5)
                .setCallback(new RequestCallback() {
                    @Override
                    public void onSuccess() {
                        L.d(TAG, "onCommandSuccess() called");
                    }

                    @Override
                    public void onError(Exception e) {
                        L.e(TAG, "onError: " + e.getMessage());
                    }
                })
                .build();
        sendRequest(request);
    }

    @Override
    public void setDataChannelListener(DataChannelListener listener) {
        // A null listener, as subtype 0x84 passes, detaches the listener.
        dataChannel.setListener(listener);
    }

    @Override
    public void closeDataChannel() {
        // Closes the data channel bound after pairing.
        dataChannel.close();
    }
}
