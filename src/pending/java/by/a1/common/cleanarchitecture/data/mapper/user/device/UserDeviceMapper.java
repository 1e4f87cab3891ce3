/*
 * Converts a possibly null user device response, and the device response nested in it, into a
 * UserDevice that holds a Device. Each missing string becomes an empty string except the push
 * token, which stays null, and a missing remote flag becomes false. The type string picks a
 * DeviceType by key, defaulting to OTHER, and that type's ordinal then picks a drawable icon. No
 * state is kept between calls.
 */
package by.a1.common.cleanarchitecture.data.mapper.user.device;

import by.a1.common.cleanarchitecture.data.model.user.device.DeviceResponse;
import by.a1.common.cleanarchitecture.data.model.user.device.UserDeviceResponse;
import by.a1.common.cleanarchitecture.domain.model.user.device.Device;
import by.a1.common.cleanarchitecture.domain.model.user.device.UserDevice;

import com.talnemex.velcom.R;

import toothpick.InjectConstructor;

import kotlin.jvm.internal.Intrinsics;
import unnamed.DeviceType;
import unnamed.DeviceTypeKeySelector;
import unnamed.Selector;

@InjectConstructor
public final class UserDeviceMapper {

    /**
     * Required at construction, but the mapping reads none of its members.
     */
    public final DeviceMapper deviceMapper;

    public UserDeviceMapper(DeviceMapper deviceMapper) {
        Intrinsics.checkNotNullParameter(deviceMapper, "deviceMapper");
        this.deviceMapper = deviceMapper;
    }

    /**
     * Null input is accepted: every nested read then yields null, giving a UserDevice with empty
     * id and name and a Device built entirely from defaults.
     */
    public final UserDevice toUserDevice(UserDeviceResponse userDeviceResponse) {
        String id;
        if (userDeviceResponse != null) {
            id = userDeviceResponse.getId();
        } else {
            id = null;
        }
        if (id == null) {
            id = "";
        }

        DeviceResponse deviceResponse = userDeviceResponse != null ? userDeviceResponse.getDevice() : null;

        deviceMapper.getClass();
        String type;
        if (deviceResponse != null) {
            type = deviceResponse.getType();
        } else {
            type = null;
        }

        String type2 = type == null ? "" : type;

        DeviceTypeKeySelector keySelector = DeviceTypeKeySelector.INSTANCE;

        Selector[] selectors = new Selector[]{keySelector};

        // OTHER is the fallback when no constant's key equals type2. A missing type is still
        // compared, as an empty string, rather than skipped.
        DeviceType deviceType = DeviceType.OTHER;
        DeviceType type3 = deviceType;

        DeviceType[] deviceTypes = DeviceType.values();

        int i = 0;

        int length = deviceTypes.length;
        // Linear scan in declaration order; the first constant whose key matches ends the loop, so
        // a later constant with the same key is never chosen.
        while (i < length) {
            DeviceType deviceType2 = deviceTypes[i];

            if (Intrinsics.areEqual(selectors[0].invoke(deviceType2), type2)) {
                type3 = deviceType2;

                break;
            }
            i++;
        }

        String id2 = deviceResponse != null ? deviceResponse.getId() : null;

        if (id2 == null) {
            id2 = "";
        }

        String deviceId = deviceResponse != null ? deviceResponse.getDeviceId() : null;

        if (deviceId == null) {
            deviceId = "";
        }

        // Unlike the other fields, a missing push token is passed to Device as null.
        String pushToken = deviceResponse != null ? deviceResponse.getPushToken() : null;

        String modelName = deviceResponse != null ? deviceResponse.getModel() : null;

        if (modelName == null) {
            modelName = "";
        }

        String osVersion = deviceResponse != null ? deviceResponse.getOsVersion() : null;

        if (osVersion == null) {
            osVersion = "";
        }

        String osName = deviceResponse != null ? deviceResponse.getOsName() : null;

        if (osName == null) {
            osName = "";
        }

        String vendor = deviceResponse != null ? deviceResponse.getVendor() : null;

        if (vendor == null) {
            vendor = "";
        }

        String market = deviceResponse != null ? deviceResponse.getMarket() : null;

        if (market == null) {
            market = "";
        }

        String referrer = deviceResponse != null ? deviceResponse.getReferrer() : null;

        if (referrer == null) {
            referrer = "";
        }

        String ifa = deviceResponse != null ? deviceResponse.getIfa() : null;

        if (ifa == null) {
            ifa = "";
        }

        // Stays false unless a device response supplies a non-null flag, whose value is then used.
        boolean remoteSupported = false;
        if (deviceResponse != null) {
            Boolean supported = deviceResponse.getRemoteSupported();
            if (supported != null) {
                remoteSupported = supported;
            }
        }

        // Icon chosen by the device type's position in DeviceType; no icon for other types
        Integer icon;
        switch (type3.ordinal()) {
            case 0:
                icon = R.drawable.ic_device_phone;
                break;
            case 1:
                icon = R.drawable.ic_device_tablet;
                break;
            case 2:
                icon = R.drawable.ic_device_stb;
                break;
            case 3:
                icon = R.drawable.ic_device_smarttv;
                break;
            // Ordinals 4 and up get no icon, so reordering the DeviceType constants changes which
            // icon each type shows.
            default:
                icon = null;
                break;
        }

        // Argument order matters: the resolved type sits between market and referrer, and the icon
        // comes last.
        Device device = new Device(id2, deviceId, pushToken, modelName, osVersion, osName, vendor, market, type3, referrer, ifa, remoteSupported, icon);

        String name = userDeviceResponse != null ? userDeviceResponse.getName() : null;

        if (name == null) {
            name = "";
        }

        // The outer id comes from the user device response and is separate from id2, the nested
        // device's own id.
        return new UserDevice(id, device, name);
    }
}
