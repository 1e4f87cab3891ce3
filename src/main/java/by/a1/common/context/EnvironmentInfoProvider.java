/*
 * Answers the environment queries of the logging library's IEnvironmentInfoProvider interface by
 * forwarding each one to an app-side source. The sources are the content authority singleton, the
 * injected device-info use case, application info helpers and device-id utilities. Several getters
 * obtain their context from TvApplication.Companion.getInstance() at call time rather than holding
 * one.
 */
package by.a1.common.context;

import by.a1.common.TvApplication;
import by.a1.common.cleanarchitecture.domain.usecase.DeviceInfoUseCase;
import by.a1.common.player.ContentAuthority;
import by.a1.deviceutils.DeviceIdUtils;

import com.talnemex.libapplication.common.ApplicationInfoHelper;
import com.talnemex.utils.log.IEnvironmentInfoProvider;

public class EnvironmentInfoProvider implements IEnvironmentInfoProvider {
    /**
     * This is the only per-instance state; every other getter reads a global source on each call
     * or returns a constant.
     */
    public final DeviceInfoUseCase deviceInfoUseCase;

    public EnvironmentInfoProvider(DeviceInfoUseCase deviceInfoUseCase) {
        this.deviceInfoUseCase = deviceInfoUseCase;
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getSystemId() {
        return ContentAuthority.getInstance().getSystemId();
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getDeviceInfo() {
        return this.deviceInfoUseCase.getDeviceInfo();
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getFullVersionName() {
        return ApplicationInfoHelper.getFullVersionName(TvApplication.Companion.getInstance());
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getExtraInfo() {
        // No extra information is contributed, so callers receive an empty string rather than
        // null.
        return "";
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getDeviceBrand() {
        return DeviceIdUtils.getDeviceBrand();
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getDeviceId() {
        return DeviceIdUtils.getDeviceId(TvApplication.Companion.getInstance());
    }

    @Override // com.talnemex.utils.log.IEnvironmentInfoProvider
    public String getAppName() {
        return ApplicationInfoHelper.getAppName(TvApplication.Companion.getInstance());
    }
}
