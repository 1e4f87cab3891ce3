/*
 * Builds a ConfigsRepositoryImpl from an ApiProvider and seven config mappers, all resolved from
 * the scope Toothpick passes in. getTargetScope returns that scope unchanged, so lookups happen
 * exactly where the request started. Because all the annotation flags return false, this factory
 * asks for no singleton, scope or releasable handling.
 */
package by.a1.common.cleanarchitecture.domain.repositoryimpl.config;

import by.a1.common.cleanarchitecture.data.mapper.configs.android.AndroidConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.androidtv.AndroidTvConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.auth.AuthConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.generic.GenericConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.layout.LayoutConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.novpaiddeviceslist.NoVpaidDevicesListConfigMapper;
import by.a1.common.cleanarchitecture.data.mapper.configs.servergenerated.ServerGeneratedConfigMapper;
import by.a1.common.cleanarchitecture.network.retrofit.ApiProvider;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class ConfigsRepositoryImpl__Factory implements Factory<ConfigsRepositoryImpl> {
  @Override
  public ConfigsRepositoryImpl createInstance(Scope scope) {
    // The eight lookups run one by one before the constructor is called. A failure on any of them,
    // such as a mapper with no binding, throws before a repository exists. Earlier lookups may
    // already have created their instances by then.
    Scope targetScope = getTargetScope(scope);
    ApiProvider apiProvider = targetScope.getInstance(ApiProvider.class);
    AndroidConfigMapper androidConfigMapper = targetScope.getInstance(AndroidConfigMapper.class);
    AndroidTvConfigMapper androidTvConfigMapper = targetScope.getInstance(AndroidTvConfigMapper.class);
    AuthConfigMapper authConfigMapper = targetScope.getInstance(AuthConfigMapper.class);
    GenericConfigMapper genericConfigMapper = targetScope.getInstance(GenericConfigMapper.class);
    LayoutConfigMapper layoutConfigMapper = targetScope.getInstance(LayoutConfigMapper.class);
    NoVpaidDevicesListConfigMapper noVpaidDevicesListConfigMapper = targetScope.getInstance(NoVpaidDevicesListConfigMapper.class);
    ServerGeneratedConfigMapper serverGeneratedConfigMapper = targetScope.getInstance(ServerGeneratedConfigMapper.class);
    // Arguments are positional, so this list must follow the constructor's parameter order. All
    // eight types differ, so a reordering or a changed signature shows up as a compile error
    // rather than a silent mix-up.
    return new ConfigsRepositoryImpl(apiProvider,androidConfigMapper,androidTvConfigMapper,authConfigMapper,genericConfigMapper,layoutConfigMapper,noVpaidDevicesListConfigMapper,serverGeneratedConfigMapper);
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    // With this and hasScopeAnnotation returning false, the factory does not ask Toothpick to
    // reuse a built repository. Any reuse depends on how ConfigsRepositoryImpl is bound.
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }
}
