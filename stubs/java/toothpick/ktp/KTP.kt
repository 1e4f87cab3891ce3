// Stand-in for Toothpick's Kotlin extension (KTP), which no registry serves: the members that the
// sources call, on the real toothpick-runtime. Scopes it opens remember what they inject, so that
// `by inject()` properties resolve from the scope that injected their owner.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

object KTP {
    fun openRootScope(): Scope = KTPScope.wrap(Toothpick.openRootScope())

    fun openScope(name: Any): Scope = KTPScope.wrap(Toothpick.openScope(name))

    fun openScopes(vararg names: Any): Scope = KTPScope.wrap(Toothpick.openScopes(*names))

    fun closeScope(name: Any) = Toothpick.closeScope(name)

    fun isScopeOpen(name: Any): Boolean = Toothpick.isScopeOpen(name)
}

internal class KTPScope private constructor(private val scope: Scope) : Scope by scope {

    override fun inject(obj: Any) {
        scope.inject(obj)
        toothpick.ktp.delegate.InjectDelegate.register(obj, this)
    }

    override fun openSubScope(name: Any): Scope = wrap(scope.openSubScope(name))

    override fun openSubScope(name: Any, config: Scope.ScopeConfig): Scope = wrap(scope.openSubScope(name, config))

    override fun installModules(vararg modules: toothpick.config.Module): Scope {
        scope.installModules(*modules)
        return this
    }

    companion object {
        fun wrap(scope: Scope): Scope = scope as? KTPScope ?: KTPScope(scope)
    }
}
